/*
 * Accepts TCP connections on one port for a regulation centre and handles one request per
 * connection, chosen by a leading opcode byte. An entry request is handed to its own
 * AgenteCentroRegulacion thread, because CentroRegulacion.entro may wait for the departure gap and
 * must not stall the accept loop; the agent answers with one byte telling whether the simulation
 * has ended. An exit request calls salgo and closes the connection at once with no reply. The
 * constructor binds the socket and starts the thread itself.
 */
package infraestructura;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import ObbeVan.DefsComunicacion;

public class CentroRegulacionServant extends Thread {
	
	public CentroRegulacion elCentroRegulacion;
	ServerSocket serv;
	
	private int elPort;
	
	/**
	 * Constructor de la clase
	 * @param el_centro_regulacion
	 * @param port
	 */
	public CentroRegulacionServant (CentroRegulacion el_centro_regulacion, int port) {
		this.elCentroRegulacion = el_centro_regulacion;
		this.elPort = port;
		try {
			serv = new ServerSocket(elPort);
		} catch (IOException e) {
			e.printStackTrace();
		}
		start();
	}
	
	public void run(){
		// se sigue atendiendo peticiones aunque falle una conexion
		while (true) {
			try {
				while (true) {			
					Socket cliente = serv.accept();
					DataInputStream dis = new DataInputStream (cliente.getInputStream());
					DataOutputStream dos = new DataOutputStream (cliente.getOutputStream());

					byte op = dis.readByte();
					switch (op) {
					// The agent takes over the socket and closes it after writing its reply.
					case DefsComunicacion.OP_ENTRO_CENTRO_REGULACION: new AgenteCentroRegulacion(cliente,dis,dos);
							break;
					case DefsComunicacion.OP_SALGO_CENTRO_REGULACION: elCentroRegulacion.salgo();
							cliente.close();
							break;
					default:
							System.out.println("CENTRO_REGULACION_SERVANT:  Op no reconocida\n");	
							cliente.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private class AgenteCentroRegulacion extends Thread{

		private DataOutputStream dos;
		private Socket cliente;

		public AgenteCentroRegulacion(Socket cliente, DataInputStream dis, DataOutputStream dos) {
			this.cliente = cliente;
			this.dos = dos;
			start();
		}
		
		public void run (){
			boolean terminado = false;
			try {
				terminado = elCentroRegulacion.entro();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}				
			
			// If entro was interrupted, terminado stays false and PARAM_FALSE is sent.
			try {
				if (terminado)
					dos.writeByte(DefsComunicacion.PARAM_TRUE);  //codigo 0: simulador terminado, el tren debe continuar con su vida
				else
					dos.writeByte(DefsComunicacion.PARAM_FALSE); //codigo -1: se puede continuar el simulador
				cliente.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	
}
