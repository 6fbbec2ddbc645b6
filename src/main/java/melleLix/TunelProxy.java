/*
 * Client stub for the tunnel servant that both colours share. entro writes the enter opcode and a
 * colour byte, then waits for one reply byte; salgo writes only the exit opcode. Every call uses a
 * fresh socket. Connection and I/O failures are printed with a TUNELPROXY prefix and otherwise
 * ignored.
 */
package melleLix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.net.UnknownHostException;

import ObbeVan.DefsComunicacion;

public class TunelProxy {
    int portServant;
    String ipInfraestructura;

    private void printerror(String errmsg) {
        System.out.println("TUNELPROXY: " + errmsg);
    }

    public TunelProxy(String ipInfraestructura, int portServant) {
        this.portServant = portServant;
        this.ipInfraestructura = ipInfraestructura;
    }

    public void entro(Tren.Tramos tramo) throws InterruptedIOException {
        try (Socket cl = new Socket(ipInfraestructura, portServant)) {
            DataInputStream dis = new DataInputStream(cl.getInputStream());
            DataOutputStream dos = new DataOutputStream(cl.getOutputStream());

            dos.writeByte(DefsComunicacion.OP_ENTRO_EN_TUNEL);
            if (tramo == Tren.Tramos.TRAMO_ROJO) dos.writeByte(DefsComunicacion.PARAM_TRAMO_ROJO);
            else if (tramo == Tren.Tramos.TRAMO_AZUL) dos.writeByte(DefsComunicacion.PARAM_TRAMO_AZUL);
            else this.printerror("Color desconocido");
            // The answer's value is discarded. The read only holds the call until the servant
            // replies or the connection fails, and Tren moves to its tunnel state only after that.
            dis.readByte(); //Se recibe el codigo falso o true
            cl.close();
        } catch (UnknownHostException uhe) {
            this.printerror("Recibida excepcion UnknownHostException:  Error en ipInfraestructura");
        } catch (IOException f) {
            this.printerror("Recibida excepcion:  IOException");
        }
    }

    /**
     * Sends without waiting for a reply, so nothing confirms the exit.
     */
    public void salgo() {
        try (Socket cl = new Socket(ipInfraestructura, portServant)) {
            DataOutputStream dos = new DataOutputStream(cl.getOutputStream());
            dos.writeByte(DefsComunicacion.OP_SALGO_DEL_TUNEL);
            cl.close();
        } catch (UnknownHostException uhe) {
            this.printerror("Recibida excepcion UnknownHostException:  Error en ipInfraestructura");
        } catch (IOException f) {
            this.printerror("Recibida excepcion:  IOException");
        }
    }
}
