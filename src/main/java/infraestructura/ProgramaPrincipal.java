/*
 * Starts the rail network and its GUI thread and waits one second. It then polls every 100 ms.
 * From 100 ms before the 500 s deadline, each pass marks both regulation centres as finished, so
 * later entro() calls return true.
 */
package infraestructura;

public class ProgramaPrincipal {

	static final long TIEMPO_DE_EJECUCION_MS = 500000;   /*500 seg*/

	public ProgramaPrincipal() {}
	
	public static void main(String[] args) {
		RedFerroviaria laRed = new RedFerroviaria();
		laRed.start();
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		
		System.out.println("red iniciada");
		
		long tiempoFinalizacion = System.currentTimeMillis() + TIEMPO_DE_EJECUCION_MS;
		
		while (true){
			if (System.currentTimeMillis()>=(tiempoFinalizacion-100)){
				laRed.getTramoFerroviario(TramoFerroviario.Tramos.TRAMO_ROJO).getCentroRegulacion().termina();
				laRed.getTramoFerroviario(TramoFerroviario.Tramos.TRAMO_AZUL).getCentroRegulacion().termina();
			}
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
		
	}
}
