/*
 * Client-side proxy that asks a remote infrastructure server to place or remove a train, opening a
 * new TCP socket for each call and sending operation code, position and segment code as single
 * bytes.
 */
package melleLix;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import ObbeVan.DefsComunicacion;

public class RedFerroviariaProxy {
    private int portServant;
    private String ipInfraestructura;

    public RedFerroviariaProxy (String ipInfraestructura, int portServant) {
        this.portServant = portServant;
        this.ipInfraestructura = ipInfraestructura;
    }

    public void situaTren(Tren.Tramos tramo, int posicion)    {
        try (Socket cl = new Socket(ipInfraestructura, portServant)) {
            DataOutputStream dos = new DataOutputStream(cl.getOutputStream()) ;
            dos.writeByte(DefsComunicacion.OP_SITUA_TREN);
            // writeByte keeps only the low 8 bits, so position 300 goes out as 44.
            dos.writeByte(posicion);
            // A segment that is neither red nor blue, including null, sends just two bytes and
            // prints a message.
            if (tramo == Tren.Tramos.TRAMO_ROJO) dos.writeByte(DefsComunicacion.PARAM_TRAMO_ROJO);
            else if (tramo == Tren.Tramos.TRAMO_AZUL) dos.writeByte(DefsComunicacion.PARAM_TRAMO_AZUL);
            else System.out.println("Color tramo desconocido");
            cl.close();
        } catch (IOException e) {
            // Connection or write failures are printed and never reach the caller.
            e.printStackTrace();
        }
    }

    /**
     * Same message layout as situaTren, with the removal operation code.
     */
    public void borraTren (Tren.Tramos tramo, int posicion)    {
        try (Socket cl = new Socket(ipInfraestructura, portServant)) {
            DataOutputStream dos = new DataOutputStream(cl.getOutputStream()) ;
            dos.writeByte(DefsComunicacion.OP_BORRA_TREN);
            dos.writeByte(posicion);
            if (tramo == Tren.Tramos.TRAMO_ROJO) dos.writeByte(DefsComunicacion.PARAM_TRAMO_ROJO);
            else if (tramo == Tren.Tramos.TRAMO_AZUL) dos.writeByte(DefsComunicacion.PARAM_TRAMO_AZUL);
            else System.out.println("Color tramo desconocido");
            cl.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
