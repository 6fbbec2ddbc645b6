/*
 * Client stub that asks a line-section servant about a given position. Each of its three queries
 * opens a socket, writes an opcode byte and then the position byte, and blocks reading a one-byte
 * answer. PARAM_TRUE maps to true. PARAM_FALSE, an unknown answer byte or an I/O failure all map
 * to false, so to Tren a failed query looks the same as a negative one.
 */
package melleLix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import ObbeVan.DefsComunicacion;

public class TramoFerroviarioProxy {
    int portServant;
    String ipInfraestructura;

    public TramoFerroviarioProxy(String ipInfraestructura, int portServant) {
        this.portServant = portServant;
        this.ipInfraestructura = ipInfraestructura;
    }

    /**
     * Asks whether the position is free. Tren moves only on true, so any failure here leaves the
     * train where it is.
     */
    public boolean esPosicionLibre(int posicion) {
        try (Socket cl = new Socket(ipInfraestructura, portServant)) {
            DataOutputStream dos = new DataOutputStream(cl.getOutputStream()) ;
            DataInputStream dis = new DataInputStream(cl.getInputStream());

            dos.writeByte(DefsComunicacion.OP_ES_POSICION_LIBRE);
            // The position goes out as its low 8 bits only, so positions above 255 wrap around.
            dos.writeByte(posicion);

            byte respuesta = dis.readByte();
            if (respuesta == DefsComunicacion.PARAM_TRUE) {
                cl.close();
                return true;
            }
            else if (respuesta == DefsComunicacion.PARAM_FALSE) {
                cl.close();
                return false;
            }
            else
                System.out.println("Valor de respuesta desconocido");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after an unrecognised answer byte or a caught exception. By then
        // try-with-resources has already closed the socket.
        return false;
    }

    /**
     * Tren uses this to learn when the next position starts the tunnel and when the current one
     * has left it.
     */
    public boolean enTunel(int posicion) {
        try (Socket cl = new Socket(ipInfraestructura, portServant)) {
            DataInputStream dis = new DataInputStream(cl.getInputStream());
            DataOutputStream dos = new DataOutputStream(cl.getOutputStream());

            dos.writeByte(DefsComunicacion.OP_EN_TUNEL);
            dos.writeByte(posicion);

            byte respuesta = dis.readByte();
            if (respuesta == DefsComunicacion.PARAM_TRUE) {
                cl.close();
                return true;
            }
            else if (respuesta == DefsComunicacion.PARAM_FALSE)  {
                cl.close();
                return false;
            }
            else
                System.out.println("Valor de respuesta desconocido");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Tren uses this to detect that the next position belongs to the regulation centre, which ends
     * the lap.
     */
    public boolean enCentroRegulacion(int posicion) {
        try (Socket cl = new Socket(ipInfraestructura, portServant)) {
            DataInputStream dis = new DataInputStream(cl.getInputStream());
            DataOutputStream dos = new DataOutputStream(cl.getOutputStream());

            dos.writeByte(DefsComunicacion.OP_EN_CENTRO_REGULACION);
            dos.writeByte(posicion);

            byte respuesta = dis.readByte();
            if (respuesta == DefsComunicacion.PARAM_TRUE) {
                cl.close();
                return true;
            }
            else if (respuesta == DefsComunicacion.PARAM_FALSE) {
                cl.close();
                return false;
            }
            else
                System.out.println("Valor de respuesta desconocido");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
