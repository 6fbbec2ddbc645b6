/*
 * Client stub for a regulation-centre servant at a fixed host and port. Each call opens its own
 * socket, writes a one-byte opcode from DefsComunicacion and closes. entro waits for a one-byte
 * answer and turns it into a boolean, while salgo only sends, so a caller pairs each entro with a
 * later salgo on the same centre.
 */
package melleLix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.net.UnknownHostException;

import ObbeVan.DefsComunicacion;

public class CentroRegulacionProxy {
    int portServant;
    String ipInfraestructura;
    public CentroRegulacionProxy(String ipInfraestructura, int portServant) {
        this.portServant = portServant;
        this.ipInfraestructura = ipInfraestructura;
    }
    private void printerror(String errmsg) {
        System.out.println("CENTRO_REGULACION_PROXY: " + errmsg);
    }
    /**
     * Returns true only when the reply byte equals PARAM_TRUE (0). PARAM_FALSE (-1), any other
     * byte, an unresolvable host and any I/O failure all yield false.
     */
    public boolean entro ()  throws  InterruptedIOException {
        boolean terminado = false;
        try (Socket cl = new Socket(ipInfraestructura, portServant)) {
            DataInputStream dis = new DataInputStream(cl.getInputStream() ) ;
            DataOutputStream dos = new DataOutputStream(cl.getOutputStream());
            dos.writeByte(DefsComunicacion.OP_ENTRO_CENTRO_REGULACION);
            byte respuesta = dis.readByte();
            if (respuesta == DefsComunicacion.PARAM_TRUE) terminado = true;
            else if (respuesta == DefsComunicacion.PARAM_FALSE) terminado = false;
            else printerror("Codigo de respuesta desconocido:" + respuesta);
            cl.close();
            return terminado;
        }
        catch (UnknownHostException uhe) {
            printerror("Recibida excepcion UnknownHostException:  Error en ipInfraestructura");
            return false;
        }
        catch (IOException f) {
            printerror("Recibida excepcion:  IOException");
            return false;
        }
    }

    /**
     * Reads nothing back, so it returns as soon as the opcode byte is written.
     */
    public void salgo ()  {
        try (Socket cl = new Socket(ipInfraestructura, portServant)) {
            DataOutputStream dos = new DataOutputStream(cl.getOutputStream());
            dos.writeByte(DefsComunicacion.OP_SALGO_CENTRO_REGULACION);
            cl.close();
        }
        catch (UnknownHostException uhe) {
            printerror("Recibida excepcion UnknownHostException:  Error en ipInfraestructura");
            return;
        }
        catch (IOException f) {
            printerror("Recibida excepcion:  IOException");
            return;
        }
    }
}
