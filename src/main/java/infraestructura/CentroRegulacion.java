package infraestructura;

import ObbeVan.DefsComunicacion;

/**
 * Spaces departures so trains leave this tramo's regulation centre at least ms_entre_partidas
 * apart.
 */
class CentroRegulacion {

	private int numTrenes;  
	private long proximaPartida; //instante en que se sabe cuando se podra salir de la estacion
	private long ms_entre_partidas = 3000;
	private RedFerroviaria laRed;
	TramoFerroviario.Tramos tramo;
	private volatile boolean terminado = false;
	CentroRegulacionServant elServant;
	
	public CentroRegulacion (RedFerroviaria laRed, TramoFerroviario.Tramos tramo) {
		numTrenes = 0;
		proximaPartida = 0;
		this.tramo = tramo;
		this.laRed = laRed;
		
		switch (tramo) {
		case TRAMO_ROJO:
			elServant = new CentroRegulacionServant(this, DefsComunicacion.PORT_CENTRO_REGULACION_ROJO);
			break;
		case TRAMO_AZUL:
			elServant = new CentroRegulacionServant(this, DefsComunicacion.PORT_CENTRO_REGULACION_AZUL);
			break;
		}
	}

	/**
	 * 
	 * @throws InterruptedException
	 */
	synchronized public boolean entro() throws InterruptedException {  // sincronizacion para que no puede salir mas de un tren a la vez
		numTrenes++;
		laRed.situaCentroRegulacion(tramo, numTrenes);
		
		long instante_de_llegada = System.currentTimeMillis();
		long instante_de_salida;
		
		if (instante_de_llegada > proximaPartida)
			instante_de_salida = instante_de_llegada;
		else
			instante_de_salida = proximaPartida;
		
		long retardo = instante_de_salida - instante_de_llegada;
		
		// Books the next slot. Example: arrival at 1000 with proximaPartida 2500 waits 1500 ms and
		// moves proximaPartida to 5500.
		proximaPartida = instante_de_salida + ms_entre_partidas;
		
		// wait(0) would block with no timeout. wait releases the lock, so later trains can book
		// their slots meanwhile.
		if (retardo > 0)
			this.wait(retardo);  //ponemos en espera el tren

		return terminado;
	}
	
	public void termina(){
		terminado = true;
	}
	
	synchronized public void salgo ()  { 
		numTrenes--;
		laRed.situaCentroRegulacion(tramo, numTrenes);
	}


}
