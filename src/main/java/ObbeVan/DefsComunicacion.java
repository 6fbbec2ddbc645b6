package ObbeVan;

public class DefsComunicacion {
    /*
    * En este fichero estan todos las constantes necesarias para que comunicacion por sockets desde las
    * aplicaciones clientes hasta la infraestructura
    */

    /*
    * Puertos para los distintos servants
    */
    /* modificar las dos primeras cifras para poner juntos todos los servants del equipo */
    public static final int PORT_REDFERROVIARIA =  2000;
    /**
     * Ports are spaced by 10 from PORT_REDFERROVIARIA, one per servant. The port decides which set
     * of opcodes below a byte belongs to.
     */
    public static final int PORT_TUNEL = 2010;
    public static final int PORT_CENTRO_REGULACION_ROJO = 2020;
    public static final int PORT_CENTRO_REGULACION_AZUL = 2030;
    public static final int PORT_TRAMO_ROJO = 2040;
    public static final int PORT_TRAMO_AZUL = 2050;

    /*
    * Opcodes. Operaciones que se quieren hacer sobre el servidor
    */

    /*
    * Operaciones sobre RedFerroviaria. Se espera que vayan seguidas de la posicion y del tramo del tren
    * operacionRed()
    * posicion()
    * tramo()
    */
    public static final byte OP_SITUA_TREN  = 0;
    public static final byte OP_BORRA_TREN  = 1;

    /*
    * operaciones sobre el tramo: Se espera que vayan seguidas de la posicion que se quiere consultar
    */
    public static final byte OP_ES_POSICION_LIBRE  = 0;
    /**
     * Opcode values repeat across servants: 0 is place a train, free-position query, enter tunnel
     * or enter centro depending on the port. A byte must go to the matching servant.
     */
    public static final byte OP_EN_CENTRO_REGULACION = 1;
    public static final byte OP_EN_TUNEL = 2;


    /*
    * Operaciones sobre tunel
    */
    public static final byte OP_ENTRO_EN_TUNEL = 0;
    public static final byte OP_SALGO_DEL_TUNEL = 1;

    /*
    * operaciones sobre CentroRegulacion
    */
    public static final byte OP_ENTRO_CENTRO_REGULACION = 0;
    public static final byte OP_SALGO_CENTRO_REGULACION = 1;

    /*
    * valores posibles para parametros en forma de bytes
    */
    public static final byte PARAM_TRAMO_ROJO = 0;
    public static final byte PARAM_TRAMO_AZUL = 1;

    /*
    * Codigos de respuesta
    */
    public static final byte PARAM_TRUE = 0;
    public static final byte PARAM_FALSE = -1;
}
