/*
 * Takes tunnel enter and leave requests over TCP on the given port. Leave requests are handled on
 * the accepting thread. Each enter request goes to its own Agente_Entro thread, because
 * Tunel.entro can wait() until that color is allowed in. That thread sends its reply byte only
 * after entro returns, so a client reading that byte stays blocked until it has entered.
 */
package infraestructura;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import ObbeVan.DefsComunicacion;

public class TunelServant extends Thread{
  public Tunel elTunel;
  ServerSocket serv;

  public TunelServant(Tunel elTunel,int port){
    try{
      serv=new ServerSocket(port);
    } catch (IOException e){
      e.printStackTrace();
    }
    this.elTunel=elTunel;
    start();
  }

  public void run(){
    while(true){
      try{
        Socket cliente= serv.accept(); // Esperamos a un cliente
        DataInputStream dis= new DataInputStream(cliente.getInputStream());
        byte op = dis.readByte();
		
		// La entrada se atiende en su propio hilo porque puede bloquearse esperando al tunel
		if (op==DefsComunicacion.OP_ENTRO_EN_TUNEL)
			new Agente_Entro(cliente);
		else if (op==DefsComunicacion.OP_SALGO_DEL_TUNEL){ 
			// A leave request gets no reply, and its socket closes right after the count drops.
			// salgo wakes the waiting entrants once the tunnel is empty.
			elTunel.salgo();
			cliente.close();
		} else {
			System.out.println("TUNEL SERVANT:  Codigo de operacion no comprendido");
			cliente.close();
		}
      
  
      }catch (IOException e){
        e.printStackTrace();
      
      }
    }
  }
 
	private class Agente_Entro extends Thread{
	  private DataInputStream dis;
	  private DataOutputStream dos;
	  Socket cliente;
	 
	  Agente_Entro(Socket cliente){
	    this.cliente=cliente;
	    try{ dis=new DataInputStream(cliente.getInputStream());
	      }catch(IOException e){ e.printStackTrace();
	    }
	
	    try{ dos=new DataOutputStream(cliente.getOutputStream());
	    }catch(IOException f){ f.printStackTrace();
	    }
	    start();
	  } //constructor
	 
      public void run(){
       	try{
			byte colorbyte=dis.readByte();
			if (colorbyte==DefsComunicacion.PARAM_TRAMO_ROJO) elTunel.entro(TramoFerroviario.Tramos.TRAMO_ROJO);
			else if (colorbyte==DefsComunicacion.PARAM_TRAMO_AZUL) elTunel.entro(TramoFerroviario.Tramos.TRAMO_AZUL);
			else System.out.println("TUNEL SERVANT:  No se ha reconocido el codigo de operacion");
			// The byte is sent once entro returns. It is also sent when the color byte was not
			// recognized, and then no entry is recorded.
			dos.writeByte(42);
          	cliente.close();
        }catch (IOException e){ e.printStackTrace();
        } //catch
      }//run
 	}

}
