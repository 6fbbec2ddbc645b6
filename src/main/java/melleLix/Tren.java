/*
 * Simulated train that runs as its own thread on one coloured line, driving a state machine from
 * the regulation centre, through the tunnel and back. On each step it sleeps, then queries the
 * line-section proxy about positions and redraws itself through the network proxy. It brackets its
 * stay in the centre and in the tunnel with entro/salgo on their proxies. The thread stops only in
 * the centre state, once it has been warned or the centre answers terminado.
 */
package melleLix;

import java.io.InterruptedIOException;

import ObbeVan.DefsComunicacion;

public class Tren  extends Thread{
    private int velocidad;
    private enum EstadoTren {EN_CENTRO_REGULACION, HACIA_TUNEL,
        EN_ACCESO_TUNEL, EN_TUNEL, HACIA_CENTRO_REGULACION};
    private EstadoTren estado;

    public enum Tramos {TRAMO_ROJO, TRAMO_AZUL};

    private int posicion; /* posicion cuando se mueve en un tramo en sentido creciente (en la red) de posicion */
    public boolean terminado = false;
    /**
     * Set by termina or by an interruption. It is checked only in the regulation-centre state, so
     * a warned train finishes its current lap before stopping.
     */
    public boolean avisado = false;
    private Tramos tramo;

    private RedFerroviariaProxy laRed;
    private TunelProxy elTunel;
    private CentroRegulacionProxy elCentroRegulacion;
    private TramoFerroviarioProxy elTramo;

    /* Funcion constructora */
    public Tren (Tramos tramo, String ipInfraestructura, int velocidad) {
        this.tramo = tramo;
        this.velocidad = velocidad;
        this.estado = EstadoTren.EN_CENTRO_REGULACION;
        this.posicion = 0;

        /*Creamos proxys a la infraestructura */
        laRed = new RedFerroviariaProxy(ipInfraestructura, DefsComunicacion.PORT_REDFERROVIARIA);
        elTunel = new TunelProxy(ipInfraestructura, DefsComunicacion.PORT_TUNEL);
        // The colour picks both the centre port and the section port. The network and tunnel ports
        // are the same for both colours.
        switch (tramo) {
            case TRAMO_ROJO: elCentroRegulacion = new CentroRegulacionProxy(ipInfraestructura,
                    DefsComunicacion.PORT_CENTRO_REGULACION_ROJO);
                break;
            case TRAMO_AZUL: elCentroRegulacion = new CentroRegulacionProxy(ipInfraestructura,
                    DefsComunicacion.PORT_CENTRO_REGULACION_AZUL);
                break;
        }

        switch (tramo) {
            case TRAMO_ROJO: elTramo = new TramoFerroviarioProxy(ipInfraestructura, DefsComunicacion.PORT_TRAMO_ROJO);
                break;
            case TRAMO_AZUL: elTramo = new TramoFerroviarioProxy(ipInfraestructura, DefsComunicacion.PORT_TRAMO_AZUL);
                break;
        }

        // Starts run before the constructor returns, so every field above must already be set.
        this.start();
    }

    public void run() {
        while (true) {
            try {
                // Step period in milliseconds, by integer division: velocidad 4 gives 250 ms,
                // anything above 1000 gives 0, and velocidad 0 throws ArithmeticException.
                Thread.sleep(1000 / velocidad);
            } catch (InterruptedException e) {
                // An interrupted sleep only sets avisado; the current step still runs.
                termina();
            }
            switch (estado) {
                case EN_CENTRO_REGULACION:
                    laRed.borraTren(tramo, posicion); //Al llegar al centro de regulacion el tren se borra de la red
                    if (avisado) {
                        System.out.println("Me han avisado, Termino en el centro de regulacion");
                        return;
                    }
                    try {
                        terminado = elCentroRegulacion.entro();
                    }
                    catch (InterruptedIOException e) {
                        System.out.println("Me han interrumpido en el centro de regulacion. Termino");
                        /* recibir una interrupción significa que ya nos han avisado */
                        avisado = true;
                        return;
                    }
                    if (terminado) {
                        System.out.println("El lado remoto me ha devuelto terminado.  Termino");
                        return;
                    }
                    // Resets to the start of the line for the next lap.
                    posicion = 0;
                    elCentroRegulacion.salgo();
                    if (!isInterrupted() && !terminado) {
                        estado = EstadoTren.HACIA_TUNEL;
                        avanza();
                    }
                    break;
                case HACIA_TUNEL:
                    // The state switches as soon as the next position is in the tunnel, whether or
                    // not avanza then manages to move.
                    if (elTramo.enTunel(posicion + 1))
                        estado = EstadoTren.EN_ACCESO_TUNEL;
                    avanza();
                    break;
                case EN_ACCESO_TUNEL:
                    // Erases the current drawing before the tunnel request, which waits for the
                    // servant's reply.
                    laRed.borraTren(tramo, posicion);
                    try {
                        elTunel.entro(tramo);
                    }
                    catch (InterruptedIOException e) {
                        avisado = true;
                        // On interruption the train is marked as warned and retries the entry
                        // once.
                        try {
                            elTunel.entro(tramo);
                        }
                        catch (InterruptedIOException e1) {
                            System.out.println("Me han interrumpido dos veces");
                        }
                    }
                    estado = EstadoTren.EN_TUNEL;
                    avanza();
                    break;
                case EN_TUNEL:
                    // The exit is reported as soon as the current position lies outside the
                    // tunnel, before the next move.
                    if (!elTramo.enTunel(posicion)) {
                        estado = EstadoTren.HACIA_CENTRO_REGULACION;
                        elTunel.salgo();
                    }
                    avanza();
                    break;
                case HACIA_CENTRO_REGULACION:
                    if (elTramo.enCentroRegulacion(posicion + 1))
                        estado = EstadoTren.EN_CENTRO_REGULACION;
                    avanza();
                    break;
            }
        }
    }

    public int velocidad() {
        return velocidad;
    }

    public void termina() {
        avisado = true;
    }

    /**
     * Moves one position only if the section reports the next one as free. The old position is
     * erased before the new one is drawn. Otherwise nothing changes, and the state machine tries
     * again on the next step.
     */
    private void avanza () {
        if (elTramo.esPosicionLibre(posicion + 1)) {
            laRed.borraTren(tramo, posicion);
            posicion++;
            laRed.situaTren(tramo, posicion);
        }
    }

    /* Arranca una nueva instancia de tren
          0 : tramo (TRAMO_ROJO; cualquier otro valor es tramo azul), 1: direccion del servidor, 2: velocidad */
    public static void main (String args[]) {
        Tramos tramo;
        // A non-numeric speed throws NumberFormatException before any thread starts. The started
        // non-daemon thread keeps the JVM running after main returns.
        int velocidad = Integer.parseInt(args[2]);
        if (args[0].equals("TRAMO_ROJO")) tramo = Tren.Tramos.TRAMO_ROJO;
        else tramo = Tren.Tramos.TRAMO_AZUL;
        new Tren(tramo, args[1], velocidad);
    }
}
