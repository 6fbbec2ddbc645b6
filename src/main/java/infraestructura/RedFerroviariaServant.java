/*
 * Accepts TCP connections and handles one request per connection to draw or erase a train on the
 * network display: an opcode byte, then a position byte and a section byte. The position is
 * checked against the chosen section's posicionLibre array before RedFerroviaria.situaTren or
 * borraTren is called; bad opcodes, sections or positions are only logged. No reply is written.
 * The constructor binds the socket and starts the thread itself.
 */
package infraestructura;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import ObbeVan.DefsComunicacion;

public class RedFerroviariaServant extends Thread {		

	public RedFerroviaria laRed;
	private int port;
	ServerSocket serv;
	
	/**
	 * Constructor de la clase
	 * @param laRed
	 * @param port
	 */
	public RedFerroviariaServant(RedFerroviaria laRed, int port) {
		super();
		this.laRed = laRed;
		this.port = port;
		try {
			this.serv = new ServerSocket(this.port);
		} catch (IOException e) {
			e.printStackTrace();
		}
		start();
	}
	
	/**
	 * Atiende las peticiones para situar o quitar trenes de la red
	 */
	public void run(){
		// An IOException from one client, such as an early close, ends only that request.
		while (true) {
			// try-with-resources closes the socket even when a read fails partway through a
			// request.
			try (Socket cliente = serv.accept()) {
				DataInputStream dis = new DataInputStream (cliente.getInputStream());

				byte op = dis.readByte();
				switch (op) {
				case DefsComunicacion.OP_SITUA_TREN:
					// readByte is signed, so a position travels as one byte in -128..127; a byte
					// such as 0xFF arrives as -1 and is then rejected by posicionValida.
					int posicion = dis.readByte();
					byte byte_color = dis.readByte();	
					switch (byte_color) {
					case DefsComunicacion.PARAM_TRAMO_ROJO:
						if (posicionValida(TramoFerroviario.Tramos.TRAMO_ROJO, posicion))
							laRed.situaTren (TramoFerroviario.Tramos.TRAMO_ROJO, posicion);
						else
							System.out.println("Argumento POSICION no reconocido");
						break;
					case DefsComunicacion.PARAM_TRAMO_AZUL:
						if (posicionValida(TramoFerroviario.Tramos.TRAMO_AZUL, posicion))
							laRed.situaTren (TramoFerroviario.Tramos.TRAMO_AZUL, posicion);
						else
							System.out.println("Argumento POSICION no reconocido");
						break;
					default: 
						System.out.println("Argumento TRAMO no reconocido");
					}
					break;

				case DefsComunicacion.OP_BORRA_TREN:
					posicion = dis.readByte();
					byte_color = dis.readByte();	
					switch (byte_color) {
					case DefsComunicacion.PARAM_TRAMO_ROJO:
						if (posicionValida(TramoFerroviario.Tramos.TRAMO_ROJO, posicion))
							laRed.borraTren (TramoFerroviario.Tramos.TRAMO_ROJO, posicion);
						else
							System.out.println("Argumento POSICION no reconocido");
						break;
					case DefsComunicacion.PARAM_TRAMO_AZUL:
						if (posicionValida(TramoFerroviario.Tramos.TRAMO_AZUL, posicion))
							laRed.borraTren (TramoFerroviario.Tramos.TRAMO_AZUL, posicion);
						else
							System.out.println("Argumento POSICION no reconocido");
						break;
					default: 
						System.out.println("Argumento TRAMO no reconocido");
					}
					break;
				default:
						System.out.println("Codigo de operacion no reconocida");	
				}
				cliente.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
	}

	/**
	 * The sections are static fields that RedFerroviaria.run creates only after opening its
	 * window, so a request arriving before then finds null and is refused rather than throwing.
	 */
	private boolean posicionValida(TramoFerroviario.Tramos tramo, int posicion) {
		TramoFerroviario elTramo = laRed.getTramoFerroviario(tramo);
		return elTramo != null && posicion >= 0 && posicion < elTramo.posicionLibre.length;
	}

}
