/*
 * Answers queries about one railway section over TCP, one query per connection. The constructor
 * binds the given port and starts the thread. run then accepts clients one after another, reads an
 * operation byte and a position byte, asks the TramoFerroviario, and replies with one true or
 * false byte.
 */
package infraestructura;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import ObbeVan.DefsComunicacion;

public class TramoFerroviarioServant extends Thread{
  public TramoFerroviario elTramo;
  int elpuerto;
  ServerSocket serv;

  public TramoFerroviarioServant(TramoFerroviario elTramo, int port){
    this.elTramo=elTramo;
    try{
      serv=new ServerSocket(port);
    } catch (IOException e){
      e.printStackTrace(); 
    }
    start();
  }

  public void run(){
    while(true){

      try (Socket cliente= serv.accept()){
        DataInputStream dis= new DataInputStream(cliente.getInputStream());
    	DataOutputStream dos= new DataOutputStream(cliente.getOutputStream());
	  	boolean res;
        byte op;
        op=dis.readByte();
        if (op==DefsComunicacion.OP_ES_POSICION_LIBRE){//Preguntan por la libertad de una posicion
			int posicion = dis.readByte();
            // readByte is signed, so the position can be from -128 to 127. The check keeps
            // esPosicionLibre from indexing outside its array of length 97: byte 100 or -1 gets
            // false. enTunel and enCentroRegulacion only compare numbers, so they need no check.
            if (posicion>=0 && posicion<=elTramo.longitudTramoFerroviario())
              res=elTramo.esPosicionLibre(posicion);
            else
              res=false;
            if (res) dos.writeByte(DefsComunicacion.PARAM_TRUE);
            else dos.writeByte(DefsComunicacion.PARAM_FALSE);
        } else if (op==DefsComunicacion.OP_EN_TUNEL){ // Preguntan si la posicion esta en el tunel
			int posicion = dis.readByte();
            res=elTramo.enTunel(posicion);
            if (res) dos.writeByte(DefsComunicacion.PARAM_TRUE);
            else dos.writeByte(DefsComunicacion.PARAM_FALSE);
		} else if (op==DefsComunicacion.OP_EN_CENTRO_REGULACION){ // Preguntan si la posicion esta en el centro de regulacion
			int posicion = dis.readByte();
            res=elTramo.enCentroRegulacion(posicion);
            if (res) dos.writeByte(DefsComunicacion.PARAM_TRUE);
            else dos.writeByte(DefsComunicacion.PARAM_FALSE);
        } else {
            // An unknown operation gets no reply byte at all, and the client only sees the
            // connection close.
            System.out.println("Failed to understand the Operation code");
        }    
        cliente.close();
      } catch (IOException e){
        e.printStackTrace();
      }
    }

  }
}
