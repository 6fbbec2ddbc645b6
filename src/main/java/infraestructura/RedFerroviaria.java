package infraestructura;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import ObbeVan.DefsComunicacion;

/**
 * Draws both tramos with SWT and keeps each tramo's free-position table. The tramos and tunnel are
 * static and exist only once run has started on this thread, which becomes the display thread.
 */
class RedFerroviaria extends Thread {

	final static int NUM_MAX_TRENES_POR_TRAMO = 5;  
	                                                
	private static TramoFerroviario tramoAzul;
	private static TramoFerroviario tramoRojo;
	private static Tunel elTunel;
	
	public RedFerroviariaServant elServant;
	
	public static int numMaxTrenesPorTramo() {
		return NUM_MAX_TRENES_POR_TRAMO;
	} 

	
	public Tunel getTunel() {
		return elTunel;
	}
	
	/**
	 * Variables para la interfaz grafica
	 */
	private final int[] ORIGIN = {10, 10};
	private final int ROAD_WIDTH = 20;
	private final int WIDTH = 1000;
	private final int HEIGHT = 250;
	private final int TUNNEL = 600;
	private final int STEP = 25;
	private final int PARKING_WIDTH = 30;
	private final int PARKING_HEIGHT  = 125;
	
	/**
	 * Track positions run 0..96 (LAST_POSITION). Slots 97..101 are regulation-centre slots
	 * (FIRST_POSITION_CENTRE + CAPACITY). Slots 102..106 are tunnel parking, matching
	 * FIRST_POSITION_PARKING = 97 + 5.
	 */
	private final int FIRST_POSITION = 0;
	private final int UPPER_TOP_RIGHT_POSITION = 20;
	private final int UPPER_BOTTOM_RIGHT_POSITION = 29;
	protected final int TUNNEL_RIGHT_POSITION = 37;
	protected final int TUNNEL_LEFT_POSITION = 61;
	private final int UPPER_BOTTOM_LEFT_POSITION = 68;
	private final int UPPER_TOP_LEFT_POSITION = 77;
	private final int LOWER_BOTTOM_RIGHT_POSITION = 20;
	private final int LOWER_TOP_RIGHT_POSITION = 29;
	private final int LOWER_TOP_LEFT_POSITION = 68;
	private final int LOWER_BOTTOM_LEFT_POSITION = 77;
	protected final int LAST_POSITION = 96;
	
	private final int FIRST_POSITION_CENTRE = 97;
	
	private final int CAPACITY = 5;
	private final int FIRST_POSITION_PARKING = 102;
	private final int RADIO = 10;
	
	private Shell sShell = null;
	private Canvas cv_global = null;
	private Display display = null;
	private GC gc = null;
	
	/**
	 * Constructor de la clase
	 */
	public RedFerroviaria () {
		// The servant starts listening before the GUI exists. Requests that arrive earlier find
		// null tramos and are rejected by its position check.
		elServant = new RedFerroviariaServant(this,DefsComunicacion.PORT_REDFERROVIARIA);
	}

	/**
	 * Situa un tren en la posicion indicada del tramo y la marca como ocupada
	 * @param tramo
	 * @param laPosicion
	 */
	public void situaTren(TramoFerroviario.Tramos tramo, int laPosicion) {
		// Drawing is queued on the display thread, while posicionLibre is updated at once on the
		// caller's thread using the unmirrored position.
		setTrainPosition(tramo,laPosicion);
		
		switch (tramo) {
		case TRAMO_ROJO:
			tramoRojo.posicionLibre[laPosicion] = false;
			break;
		case TRAMO_AZUL:
			tramoAzul.posicionLibre[laPosicion] = false;
			break;
		}
	}
	
	public void borraTren(TramoFerroviario.Tramos tramo, int laPosicion) {
		deleteTrain(tramo,laPosicion);
		switch (tramo) {
		case TRAMO_ROJO:
			tramoRojo.posicionLibre[laPosicion]=true;
			break;
		case TRAMO_AZUL:
			tramoAzul.posicionLibre[laPosicion]=true;
			break;
		}
	}
	
	/**
	 * Devuelve el tramo ferroviario cuyo tipo se solicita
	 * @param tramo
	 * @return TramoFerroviario
	 */
	public TramoFerroviario getTramoFerroviario(TramoFerroviario.Tramos tramo) {
		// Anything but TRAMO_AZUL, null included, yields the red tramo.
		if (tramo == TramoFerroviario.Tramos.TRAMO_AZUL)
			return tramoAzul;
		else
			return tramoRojo;
	}

	/** 
	 * Actualiza la imagen para establecer el numero de trenes en el tunel
	 * @param numRojos
	 * @param numAzules
	 */
	public void situaTunel(int numRojos, int numAzules) {
		updateParkings(numRojos, numAzules);
	}
	
	/**
	 * Actualiza la GUI teniendo en cuenta los siguientes parametros de entrada:
	 * @param tramo - tramo ferroviario
	 * @param numTrenes - numero de trenes del tramo
	 */
	public void situaCentroRegulacion(TramoFerroviario.Tramos tramo, int numTrenes) {
		updateRegulationCentre(tramo, numTrenes);
	}
	
	/**
	 * Crea el widget Canvas en donde dibujaremos nuestro circuito
	 */
	private void createCv_global() {
		cv_global = new Canvas(sShell, SWT.NONE);		
		cv_global.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GREEN));
	}
	
	/**
	 * Se crea el Main Shell donde se dibujara todo
	 */
	private void createSShell() {
		sShell = new Shell(SWT.CLOSE);
		sShell.setText("Trains overview");
		sShell.setSize(new Point(1040, 560));
		sShell.setLayout(new FillLayout());
		
		createCv_global();
	}
	
	/**
	 * Crea la imagen, los tramos ferroviarios y el tunel
	 */
	public void run() {
		// Order matters: the shell and circuit exist before the tramos and tunnel are built. The
		// event loop then keeps this thread until the window closes.
		display = Display.getDefault();
		createSShell();
		sShell.open();
		drawCircuit();
		
		tramoAzul = new TramoFerroviario(TramoFerroviario.Tramos.TRAMO_AZUL,this);
		tramoRojo = new TramoFerroviario(TramoFerroviario.Tramos.TRAMO_ROJO,this);
		
		elTunel = new Tunel(this);
	
		while (!sShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}
	
	/**
	 * Devuelve las coordenadas X, Y del tramo con posicion indicada
	 * @param tramo - tramo ferroviario
	 * @param position - posicion del tramo ferroviario
	 * @return coordinates - coordenadas
	 */
	private int[] getCoordinatesFromPosition(TramoFerroviario.Tramos tramo, int position) {
		// Returns the top-left corner of a RADIO-sized oval, and positions outside every range
		// yield (0, 0). Example, red position 0: x = 10+10+475+0-5 = 490, y = 10+10-5 = 15.
		int[] coordinates = new int[2];
		
		if (tramo == TramoFerroviario.Tramos.TRAMO_ROJO) { // circuito de arriba
			if (position >=FIRST_POSITION && position < UPPER_TOP_RIGHT_POSITION) {			// top road
				coordinates[0]=ORIGIN[0]+ROAD_WIDTH/2+(WIDTH/2-STEP)+position*STEP-RADIO/2;
				coordinates[1] = ORIGIN[1]+ROAD_WIDTH/2-RADIO/2;
			}
			else if (position < UPPER_BOTTOM_RIGHT_POSITION) {		// right road
				// The right road descends one STEP per position from 20. Position 20 gives x =
				// 995, y = 15.
				coordinates[0] = ORIGIN[0]+WIDTH-ROAD_WIDTH/2-RADIO/2;
				coordinates[1] = ORIGIN[1]+ROAD_WIDTH/2+(position-UPPER_TOP_RIGHT_POSITION)*STEP-RADIO/2;
			}
			else if (position < TUNNEL_RIGHT_POSITION) {			// upper bottom road
				coordinates[0] = ORIGIN[0]+WIDTH-ROAD_WIDTH/2-(position-UPPER_BOTTOM_RIGHT_POSITION)*STEP-RADIO/2;
				coordinates[1] = ORIGIN[1]+HEIGHT-ROAD_WIDTH/2-RADIO/2;
			}
			else if (position < TUNNEL_LEFT_POSITION) {			// tunel road
				coordinates[0] = ORIGIN[0]+(WIDTH-TUNNEL)/2+TUNNEL-(position-TUNNEL_RIGHT_POSITION)*STEP-ROAD_WIDTH;
				coordinates[1] = ORIGIN[1]+HEIGHT-RADIO/2;
			}
			else if (position < UPPER_BOTTOM_LEFT_POSITION) {		// upper bottom backweights road
				coordinates[0] = ORIGIN[0]+(WIDTH-TUNNEL)/2-(position-TUNNEL_LEFT_POSITION)*STEP-ROAD_WIDTH;
				coordinates[1] = ORIGIN[1]+HEIGHT-ROAD_WIDTH/2-RADIO/2;
			}
			else if (position < UPPER_TOP_LEFT_POSITION) {			// left road
				coordinates[0]=ORIGIN[0]+ROAD_WIDTH/2-RADIO/2;
				coordinates[1] = ORIGIN[1]+HEIGHT-ROAD_WIDTH/2-RADIO/2-(position-UPPER_BOTTOM_LEFT_POSITION)*STEP;
			}
			else if (position >= UPPER_TOP_LEFT_POSITION && position <= LAST_POSITION) {
				coordinates[0] = ORIGIN[0]+ROAD_WIDTH/2+(position-UPPER_TOP_LEFT_POSITION)*STEP-RADIO/2;
				coordinates[1] = ORIGIN[1]+ROAD_WIDTH/2-RADIO/2;
			}
			else if(position < FIRST_POSITION_CENTRE) {
				coordinates[0] = ORIGIN[0]+ROAD_WIDTH/2-RADIO/2;
				coordinates[1] = ORIGIN[1]+HEIGHT-ROAD_WIDTH/2-RADIO/2-(position-UPPER_TOP_LEFT_POSITION)*STEP;
			} 
			else if(position < FIRST_POSITION_CENTRE+CAPACITY) {
				// Regulation-centre slots stack downward under the top road. Slot 97 gives y =
				// 10+20+0+10 = 40.
				coordinates[0] = ORIGIN[0]+(WIDTH/2)-(PARKING_WIDTH/2)-RADIO/2;
				int index = position-FIRST_POSITION_CENTRE;  //position
				coordinates[1]=ORIGIN[1]+ROAD_WIDTH+index*STEP+RADIO;
			}
			else if(position < FIRST_POSITION_CENTRE+2*CAPACITY) {
				// Tunnel parking slots stack upward. Slot 102 gives y = 10+250-10-0-20 = 230.
				coordinates[0] = ORIGIN[0]+(WIDTH-TUNNEL)/2+TUNNEL-PARKING_WIDTH/2-RADIO/2;
				coordinates[1]=ORIGIN[1]+HEIGHT-RADIO-(position-FIRST_POSITION_PARKING)*STEP-ROAD_WIDTH;
			}
		}
		else { // circuito de abajo!!!!!!!!!!!!!!!
			// The lower circuit repeats the upper layout upside down: its first stretch runs along
			// the bottom road, and its right road climbs as position grows.
			if (position >=FIRST_POSITION && position < UPPER_TOP_RIGHT_POSITION) {			// top road
				coordinates[0]=ORIGIN[0]+ROAD_WIDTH/2+(WIDTH/2-STEP)+position*STEP-RADIO/2;
				coordinates[1] = ORIGIN[1]+HEIGHT*2-ROAD_WIDTH/2-RADIO/2;
			}
			else if (position < UPPER_BOTTOM_RIGHT_POSITION) {		// right road
				coordinates[0] = ORIGIN[0]+WIDTH-ROAD_WIDTH/2-RADIO/2;
				coordinates[1] = ORIGIN[1]+HEIGHT*2-ROAD_WIDTH/2-RADIO/2-(position-UPPER_TOP_RIGHT_POSITION)*STEP;
			}
			else if (position < TUNNEL_RIGHT_POSITION) {			// upper bottom road
				coordinates[0] = ORIGIN[0]+WIDTH-ROAD_WIDTH/2-(position-UPPER_BOTTOM_RIGHT_POSITION)*STEP-RADIO/2;
				coordinates[1] = ORIGIN[1]+HEIGHT+ROAD_WIDTH/2-RADIO/2;
			}
			else if (position < TUNNEL_LEFT_POSITION) {			// tunel road
				coordinates[0] = ORIGIN[0]+(WIDTH-TUNNEL)/2+TUNNEL-(position-TUNNEL_RIGHT_POSITION)*STEP-ROAD_WIDTH;
				coordinates[1] = ORIGIN[1]+HEIGHT-RADIO/2;
			}
			else if (position < UPPER_BOTTOM_LEFT_POSITION) {		// upper bottom backweights road
				coordinates[0] = ORIGIN[0]+(WIDTH-TUNNEL)/2-(position-TUNNEL_LEFT_POSITION)*STEP-ROAD_WIDTH;
				coordinates[1] = ORIGIN[1]+HEIGHT+ROAD_WIDTH/2-RADIO/2;
			}
			else if (position < UPPER_TOP_LEFT_POSITION) {			// left road
				coordinates[0]=ORIGIN[0]+ROAD_WIDTH/2-RADIO/2;
				coordinates[1] = ORIGIN[1]+HEIGHT+ROAD_WIDTH/2-RADIO/2+(position-UPPER_BOTTOM_LEFT_POSITION)*STEP;
			}
			else if (position >= UPPER_TOP_LEFT_POSITION && position <= LAST_POSITION) {
				coordinates[0] = ORIGIN[0]+ROAD_WIDTH/2+(position-UPPER_TOP_LEFT_POSITION)*STEP-RADIO/2;
				coordinates[1] = ORIGIN[1]+HEIGHT*2-ROAD_WIDTH/2-RADIO/2;
			}
			else if(position < FIRST_POSITION_CENTRE) {
				coordinates[0] = ORIGIN[0]+ROAD_WIDTH/2-RADIO/2;
				coordinates[1] = ORIGIN[1]+HEIGHT+ROAD_WIDTH/2-RADIO/2+(position-UPPER_BOTTOM_LEFT_POSITION)*STEP;
			} 
			else if(position < FIRST_POSITION_CENTRE+CAPACITY) {
				// Blue centre slots stack upward from above the bottom road.
				coordinates[0] = ORIGIN[0]+WIDTH/2-PARKING_WIDTH+RADIO;
				coordinates[1] = ORIGIN[1]+HEIGHT*2-ROAD_WIDTH-(position-FIRST_POSITION_CENTRE)*STEP-ROAD_WIDTH;
			}
			else if(position < FIRST_POSITION_CENTRE+2*CAPACITY) {
				coordinates[0] = ORIGIN[0]+(WIDTH-TUNNEL)/2+PARKING_WIDTH/2-RADIO/2;
				coordinates[1] = ORIGIN[1]+HEIGHT+ROAD_WIDTH+(position-FIRST_POSITION_PARKING)*STEP;
			}
		}
		return coordinates;
	}
	
	/**
	 * Dibuja el circuito en la interface grafica
	 */
	private void drawCircuit() {
		// One GC on an image is kept and reused by every later draw, and all of those draws run
		// on the display thread. Every paint of the canvas copies the image, so a repaint erases
		// nothing.
		final Image imagen = new Image(display, sShell.getSize().x, sShell.getSize().y);
		gc = new GC(imagen);
		cv_global.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.drawImage(imagen, 0, 0);
			}
		});
		gc.setBackground(cv_global.getBackground());
		gc.fillRectangle(imagen.getBounds());
		
		gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));
		// Upper Road
		gc.fillRectangle(ORIGIN[0], ORIGIN[1], WIDTH+1, ROAD_WIDTH+1);
		// Left Road
		gc.fillRectangle(ORIGIN[0], ORIGIN[1], ROAD_WIDTH+1, HEIGHT+1);
		// Tunel Left Road
		gc.fillRectangle(ORIGIN[0], ORIGIN[1]+HEIGHT-ROAD_WIDTH, (WIDTH-TUNNEL)/2+1, ROAD_WIDTH+1);
		// Right Road
		gc.fillRectangle(ORIGIN[0]+WIDTH-ROAD_WIDTH, ORIGIN[1], ROAD_WIDTH+1, HEIGHT+1);
		// Tunel Right Road
		gc.fillRectangle(ORIGIN[0]+(WIDTH-TUNNEL)/2+TUNNEL, ORIGIN[1]+HEIGHT-ROAD_WIDTH, (WIDTH-TUNNEL)/2+1, ROAD_WIDTH+1);
		
		gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		// Middle Road
		gc.fillRectangle(ORIGIN[0]+(WIDTH-TUNNEL)/2, ORIGIN[1]+HEIGHT-RADIO, TUNNEL+1, ROAD_WIDTH+1);
		
		gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		// Tunel Left Rod
		gc.fillRectangle(ORIGIN[0], ORIGIN[1]+HEIGHT, (WIDTH-TUNNEL)/2+1, ROAD_WIDTH+1);
		// Tunel Right Rod
		gc.fillRectangle(ORIGIN[0]+(WIDTH-TUNNEL)/2+TUNNEL, ORIGIN[1]+HEIGHT, (WIDTH-TUNNEL)/2+1, ROAD_WIDTH+1);
		// Down Left Rod
		gc.fillRectangle(ORIGIN[0], ORIGIN[1]+HEIGHT, ROAD_WIDTH+1, HEIGHT+1);
		// Down Right Rod
		gc.fillRectangle(ORIGIN[0]+WIDTH-ROAD_WIDTH, ORIGIN[1]+HEIGHT, ROAD_WIDTH+1, HEIGHT+1);
		// Down Road
		gc.fillRectangle(ORIGIN[0], ORIGIN[1]+HEIGHT*2-ROAD_WIDTH, WIDTH+1, ROAD_WIDTH+1);
			
		gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		// Parkings drawing
		// Down right parking
		gc.drawRectangle(ORIGIN[0]+(WIDTH-TUNNEL)/2+TUNNEL-PARKING_WIDTH, ORIGIN[1]+HEIGHT-RADIO-PARKING_HEIGHT, PARKING_WIDTH, PARKING_HEIGHT);
		// Top left parking
		gc.drawRectangle(ORIGIN[0]+(WIDTH-TUNNEL)/2, ORIGIN[1]+HEIGHT+RADIO, PARKING_WIDTH, PARKING_HEIGHT);
		// Top right parking
		gc.drawRectangle(ORIGIN[0]+WIDTH/2-PARKING_WIDTH, ORIGIN[1]+ROAD_WIDTH, PARKING_WIDTH, PARKING_HEIGHT);
		// Down left parking
		gc.drawRectangle(ORIGIN[0]+WIDTH/2-PARKING_WIDTH, ORIGIN[1]+HEIGHT*2-PARKING_HEIGHT-ROAD_WIDTH, PARKING_WIDTH, PARKING_HEIGHT);
		
		gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
    	gc.fillRectangle(ORIGIN[0]+(WIDTH-TUNNEL)/2+TUNNEL-PARKING_WIDTH, ORIGIN[1]+HEIGHT-RADIO-PARKING_HEIGHT, PARKING_WIDTH+1, PARKING_HEIGHT+1);
		// Top left parking
		gc.fillRectangle(ORIGIN[0]+(WIDTH-TUNNEL)/2, ORIGIN[1]+HEIGHT+RADIO, PARKING_WIDTH+1, PARKING_HEIGHT+1);
		// Top right parking
    	gc.fillRectangle(ORIGIN[0]+WIDTH/2-PARKING_WIDTH, ORIGIN[1]+ROAD_WIDTH, PARKING_WIDTH+1, PARKING_HEIGHT+1);
		// Down left parking
    	gc.fillRectangle(ORIGIN[0]+WIDTH/2-PARKING_WIDTH, ORIGIN[1]+HEIGHT*2-PARKING_HEIGHT-ROAD_WIDTH, PARKING_WIDTH+1, PARKING_HEIGHT+1);
		cv_global.redraw();
	}			

	/**
	 * Establece la posicion del tren en la interface grafica
	 * @param tramo - tipo de tramo ferroviario
	 * @param position - posicion dentro del tramo
	 */
	private void setTrainPosition(final TramoFerroviario.Tramos tramo, int position) {
		
		// Blue positions 0..96 are mirrored (0 becomes 96), so the lower train runs the other way
		// round the screen. Centre and parking slots are not mirrored. deleteTrain mirrors the
		// same way, so it erases the same spot.
		if (tramo==TramoFerroviario.Tramos.TRAMO_AZUL && position <=LAST_POSITION) // circuito de abajo!!!!!!!!! 
			position = LAST_POSITION - position;
		
		final int POS = position;
		
		// SWT allows GC use only on the display thread, and callers come from servant threads, so
		// drawing is queued. The mirrored position is copied to a final for the anonymous class.
		display.asyncExec(new Runnable() {
			public void run() {
        		if (tramo == TramoFerroviario.Tramos.TRAMO_ROJO)
        			gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
        		else
        			gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
        
        int x = getCoordinatesFromPosition(tramo,POS)[0];
        int y = getCoordinatesFromPosition(tramo,POS)[1];
        
        gc.fillOval(x, y, RADIO, RADIO);				
        cv_global.redraw(x, y, RADIO+1, RADIO+1, false);
			}
		});
	}

	/**
	 * Quita el tren en la interface grafica
	 * @param tramo - tipo de tramo ferroviario
	 * @param position - posicion dentro del tramo
	 */
	private void deleteTrain(TramoFerroviario.Tramos tramo, int position) {
		
		if (tramo==TramoFerroviario.Tramos.TRAMO_AZUL && position <=LAST_POSITION) // circuito de abajo!!!!!!!!! 
			position = LAST_POSITION-position;
		
		final int POS = position;
		
		display.asyncExec(new Runnable() {
			// Erasing repaints the spot in the background colour of its area, tested on the
			// mirrored position.
			public void run() {

        // El tunel
        if ((POS>=TUNNEL_RIGHT_POSITION) && (POS<TUNNEL_LEFT_POSITION))
        	gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
        // El centro de regulacion
		else if(POS>=FIRST_POSITION_CENTRE)
        	gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
        else if(tramo == TramoFerroviario.Tramos.TRAMO_ROJO)
        	gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));
        else 
        	gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        
        int x = getCoordinatesFromPosition(tramo,POS)[0];
        int y = getCoordinatesFromPosition(tramo,POS)[1];
        
        gc.fillOval(x, y, RADIO, RADIO);				
        cv_global.redraw(x, y, RADIO+1, RADIO+1, false);
			}
		});
	}
	
	/**
	 * Rellena de trenes los parkings del tunel
	 * @param numReds - numero de trenes rojos
	 * @param numBlues - numero de trenes azules
	 */
	private void updateParkings(int numReds, int numBlues) {
		// Counts are clamped to 0..CAPACITY. Example: 7 draws 5 trains, and -1 draws none.
		int reds;
		if (numReds<0) reds=0;
		else if(numReds>CAPACITY) reds=CAPACITY;
		else reds=numReds;
		
		int blues;
		if (numBlues<0) blues=0;
		else if(numBlues>CAPACITY) blues=CAPACITY;
		else blues=numBlues;

		// Calls made inside this runnable queue further runnables behind it, so all clears run
		// before the redraws. These calls only draw and leave posicionLibre untouched.
		display.asyncExec(new Runnable() {
			public void run() {
				for (int i=FIRST_POSITION_PARKING; i<FIRST_POSITION_PARKING+(CAPACITY); i++) {
					deleteTrain(TramoFerroviario.Tramos.TRAMO_ROJO,i);
					deleteTrain(TramoFerroviario.Tramos.TRAMO_AZUL,i);
				}
				for (int i=FIRST_POSITION_PARKING; i<FIRST_POSITION_PARKING+reds; i++)
					setTrainPosition(TramoFerroviario.Tramos.TRAMO_ROJO,i);
				for (int i=FIRST_POSITION_PARKING; i<FIRST_POSITION_PARKING+blues; i++)
					setTrainPosition(TramoFerroviario.Tramos.TRAMO_AZUL,i);						
			}
		});
	}
	
	/**
	 * Rellena de trenes los puntos del centro de regulacion
	 * @param tramo - tipo de tramo ferroviario
	 * @param numTrains - numero trenes
	 */
	private void updateRegulationCentre(final TramoFerroviario.Tramos tramo, int numTrains) {
		int trains;
		// Clamped like the parking counts, so at most CAPACITY slots are shown.
		if (numTrains<0) trains=0;
		else if(numTrains>CAPACITY) trains=CAPACITY;
		else trains=numTrains;
		// Clears all slots before redrawing the current count. The nested calls queue in that
		// order.
		display.asyncExec(new Runnable() {
        	public void run() {
				for (int i=FIRST_POSITION_CENTRE; i<FIRST_POSITION_CENTRE+(CAPACITY); i++)
						deleteTrain(tramo,i);
				for (int i=FIRST_POSITION_CENTRE; i<FIRST_POSITION_CENTRE+trains; i++)
						setTrainPosition(tramo,i);
			}
		});
	}
}
