/*
 * Integration tests that start one railway infrastructure in-process and drive it over localhost
 * sockets through the melleLix proxies and trains. They check two things: the shared server state
 * (the posicionLibre arrays of the red and blue sections) and the pixels the SWT window paints.
 * The RedFerroviaria, its two sections and its Display are static and set up once before any test.
 * Ordering pins only the first test, which checks the window and ports before anything moves, and
 * the last, which ends the regulation centres; the rest run between them in JUnit's default order.
 */
package infraestructura;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

import ObbeVan.DefsComunicacion;
import melleLix.CentroRegulacionProxy;
import melleLix.RedFerroviariaProxy;
import melleLix.TramoFerroviarioProxy;
import melleLix.Tren;
import melleLix.TunelProxy;

/**
 * Una sola infraestructura, arrancada como en ProgramaPrincipal, para todas las pruebas: los
 * puertos son fijos. Los trenes y proxies de melleLix le hablan por localhost.
 */
@Timeout(value = 40, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RedFerroviariaTest {

	static final String HOST = "localhost";
	/**
	 * Compared with equals against pixels read back from the screen; GRIS is what the first test
	 * finds on the empty parking spots.
	 */
	static final RGB ROJO = new RGB(255, 0, 0), AZUL = new RGB(0, 0, 255), NEGRO = new RGB(0, 0, 0),
			BLANCO = new RGB(255, 255, 255), GRIS = new RGB(192, 192, 192), GRIS_OSCURO = new RGB(128, 128, 128);

	static RedFerroviaria laRed;
	static TramoFerroviario tramoRojo, tramoAzul;
	static Display display;
	/**
	 * Runs calls that block, such as a tunnel entry that must wait, so the test thread can keep
	 * acting.
	 */
	static final ExecutorService hilos = Executors.newCachedThreadPool();

	/**
	 * JUnit builds a new instance per test, so each test gets fresh proxies aimed at the fixed
	 * ports.
	 */
	final RedFerroviariaProxy red = new RedFerroviariaProxy(HOST, DefsComunicacion.PORT_REDFERROVIARIA);
	final TunelProxy tunel = new TunelProxy(HOST, DefsComunicacion.PORT_TUNEL);

	@BeforeAll
	static void arrancaLaInfraestructura() throws Exception {
		laRed = new RedFerroviaria();
		laRed.start();
		// start() runs the infrastructure on its own thread, so a non-null tunnel is awaited
		// before the sections and display are fetched.
		espera(() -> laRed.getTunel() != null);
		tramoRojo = laRed.getTramoFerroviario(TramoFerroviario.Tramos.TRAMO_ROJO);
		tramoAzul = laRed.getTramoFerroviario(TramoFerroviario.Tramos.TRAMO_AZUL);
		// Finds the Display owned by the infrastructure thread; every widget access below goes
		// through its syncExec.
		display = Display.findDisplay(laRed);
	}

	/**
	 * Polls every 5 ms with a 15 s deadline, so a condition that never holds fails with a message
	 * instead of running into the 40 s class timeout.
	 */
	static void espera(BooleanSupplier condicion) throws InterruptedException {
		long limite = System.currentTimeMillis() + 15000;
		while (!condicion.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < limite, "no se cumplio a tiempo");
			Thread.sleep(5);
		}
	}

	/** Manda esos bytes al puerto y cierra */
	static void envia(int puerto, byte... bytes) throws Exception {
		// Closing right after writing lets the server see a short or malformed frame followed by
		// end of stream.
		try (Socket cliente = new Socket(HOST, puerto)) {
			cliente.getOutputStream().write(bytes);
		}
	}

	/** Color en pantalla de un punto del lienzo de la ventana */
	static RGB color(int x, int y) {
		// One-slot array because the syncExec lambda cannot assign a local variable.
		RGB[] rgb = new RGB[1];
		display.syncExec(() -> {
			// Coordinates are relative to the first child of the first shell and converted to
			// screen coordinates, because the GC on the Display copies from the screen.
			Point p = display.getShells()[0].getChildren()[0].toDisplay(x, y);
			GC gc = new GC(display);
			Image imagen = new Image(display, 1, 1);
			gc.copyArea(imagen, p.x, p.y);
			ImageData datos = imagen.getImageData();
			// Mapping through the palette gives an RGB for both direct and indexed image data.
			rgb[0] = datos.palette.getRGB(datos.getPixel(0, 0));
			imagen.dispose();
			gc.dispose();
		});
		return rgb[0];
	}

	@Test
	@Order(1)
	void arrancaLaVentanaConElCircuitoYLosSeisServants() throws Exception {
		String[] titulo = new String[1];
		display.syncExec(() -> titulo[0] = display.getShells()[0].getText());
		assertEquals("Trains overview", titulo[0]);
		// Background at the top left, circuit line near the centre, white lower area.
		assertEquals(GRIS_OSCURO, color(20, 20));
		assertEquals(NEGRO, color(500, 260));
		assertEquals(BLANCO, color(20, 400));
		for (int[] parking : new int[][] {{483, 35}, {783, 130}, {213, 390}, {483, 370}})
			assertEquals(GRIS, color(parking[0], parking[1]));
		// Forces a repaint and waits; the circuit must still be there afterwards, so the paint
		// handler has to draw it each time.
		display.syncExec(() -> display.getShells()[0].getChildren()[0].redraw());
		Thread.sleep(500);
		assertEquals(NEGRO, color(500, 260), "un repintado borra el circuito");
		// Walks every port from PORT_REDFERROVIARIA to PORT_TRAMO_AZUL in steps of 10; a
		// BindException means a servant already listens there.
		for (int puerto = DefsComunicacion.PORT_REDFERROVIARIA; puerto <= DefsComunicacion.PORT_TRAMO_AZUL; puerto += 10) {
			final int p = puerto;
			assertThrows(BindException.class, () -> new ServerSocket(p), "puerto " + p);
		}
	}

	@Test
	void situaYBorraUnTrenEnLaRed() throws Exception {
		red.situaTren(Tren.Tramos.TRAMO_ROJO, 10);
		// Both the server array and the pixel at (745, 20) must change, and both must return after
		// the train is removed.
		espera(() -> !tramoRojo.posicionLibre[10] && ROJO.equals(color(745, 20)));
		red.borraTren(Tren.Tramos.TRAMO_ROJO, 10);
		espera(() -> tramoRojo.posicionLibre[10] && GRIS_OSCURO.equals(color(745, 20)));
	}

	@Test
	void laRedRechazaPosicionYTramoDesconocidosYSigueAtendiendo() throws Exception {
		PrintStream original = System.out;
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		// Autoflush so that salida.toString() sees each message as it is printed.
		System.setOut(new PrintStream(salida, true));
		try {
			red.situaTren(Tren.Tramos.TRAMO_AZUL, 97);
			espera(() -> salida.toString().contains("Argumento POSICION no reconocido"));
			// Raw frame with opcode, tramo byte 5 and position 7; 5 is no known tramo.
			envia(DefsComunicacion.PORT_REDFERROVIARIA, new byte[] {DefsComunicacion.OP_SITUA_TREN, 5, 7});
			espera(() -> salida.toString().contains("Argumento TRAMO no reconocido"));
		} finally {
			System.setOut(original);
		}
		// Neither rejected request may mark position 5 on either section.
		assertTrue(tramoRojo.posicionLibre[5] && tramoAzul.posicionLibre[5]);
		// A lone opcode with no arguments; the normal request that follows must still be served.
		envia(DefsComunicacion.PORT_REDFERROVIARIA, DefsComunicacion.OP_SITUA_TREN);
		red.situaTren(Tren.Tramos.TRAMO_AZUL, 5);
		espera(() -> !tramoAzul.posicionLibre[5]);
		red.borraTren(Tren.Tramos.TRAMO_AZUL, 5);
		espera(() -> tramoAzul.posicionLibre[5]);
	}

	@Test
	void elTramoContestaSiUnaPosicionEstaLibreEnElTunelOEnElCentro() throws Exception {
		TramoFerroviarioProxy tramo = new TramoFerroviarioProxy(HOST, DefsComunicacion.PORT_TRAMO_ROJO);
		envia(DefsComunicacion.PORT_TRAMO_ROJO, DefsComunicacion.OP_ES_POSICION_LIBRE);
		red.situaTren(Tren.Tramos.TRAMO_ROJO, 20);
		espera(() -> !tramo.esPosicionLibre(20));
		red.borraTren(Tren.Tramos.TRAMO_ROJO, 20);
		espera(() -> tramo.esPosicionLibre(20));
		assertTrue(tramo.enTunel(40));
		assertFalse(tramo.enTunel(20));
		assertTrue(tramo.enCentroRegulacion(0));
		assertFalse(tramo.enCentroRegulacion(20));
	}

	@Test
	void reglasDeLasPosicionesDelTramo() throws Exception {
		TramoFerroviarioProxy tramo = new TramoFerroviarioProxy(HOST, DefsComunicacion.PORT_TRAMO_AZUL);
		// Positions 0, 36 and 96 answer free even while occupied, so these checks run before the
		// trains are removed.
		int[] siempreLibres = {0, 36, 96};
		for (int p : siempreLibres)
			red.situaTren(Tren.Tramos.TRAMO_AZUL, p);
		espera(() -> !tramoAzul.posicionLibre[0] && !tramoAzul.posicionLibre[36] && !tramoAzul.posicionLibre[96]);
		for (int p : siempreLibres) {
			assertTrue(tramo.esPosicionLibre(p));
			red.borraTren(Tren.Tramos.TRAMO_AZUL, p);
		}
		assertFalse(tramo.esPosicionLibre(97));
		assertFalse(tramo.esPosicionLibre(-1));
		// The blue tunnel spans 36 to 61 inclusive; 35 and 62 fall just outside.
		assertTrue(tramo.enTunel(36) && tramo.enTunel(61));
		assertFalse(tramo.enTunel(35) || tramo.enTunel(62));
		assertTrue(tramo.enCentroRegulacion(96));
		assertFalse(tramo.enCentroRegulacion(95) || tramo.enCentroRegulacion(1));
	}

	@Test
	void elTunelLoCompartenLosDeUnColorYElOtroEsperaAparcado() throws Exception {
		// Empty connection, sent before the real calls to check the tunnel port keeps serving.
		envia(DefsComunicacion.PORT_TUNEL);
		tunel.entro(Tren.Tramos.TRAMO_ROJO);
		tunel.entro(Tren.Tramos.TRAMO_ROJO);
		// Two reds are inside, so the blue entry blocks and runs on the pool.
		Future<?> azul = hilos.submit(() -> { tunel.entro(Tren.Tramos.TRAMO_AZUL); return null; });
		// The waiting blue train is drawn at (225, 285).
		espera(() -> AZUL.equals(color(225, 285)));
		tunel.salgo();
		Thread.sleep(300);
		// One red is still inside after the first exit, so the blue call must not have returned.
		assertFalse(azul.isDone(), "el azul entra con un rojo dentro");
		tunel.salgo();
		// The second exit empties the tunnel of reds; the blue entry must now finish within 5 s.
		azul.get(5, TimeUnit.SECONDS);
		espera(() -> GRIS.equals(color(225, 285)));
		// Releases the blue train's place so later tests find the tunnel empty.
		tunel.salgo();
	}

	@Test
	void elCentroEspaciaLasSalidasYDibujaLosTrenesDentro() throws Exception {
		CentroRegulacionProxy centro = new CentroRegulacionProxy(HOST, DefsComunicacion.PORT_CENTRO_REGULACION_AZUL);
		assertFalse(centro.entro());
		long primeraSalida = System.currentTimeMillis();
		assertFalse(centro.entro());
		// The 2900 ms bound allows a little slack below the 3 s spacing between departures.
		assertTrue(System.currentTimeMillis() - primeraSalida >= 2900, "salidas a menos de 3 s");
		espera(() -> AZUL.equals(color(495, 450)));
		centro.salgo();
		centro.salgo();
		espera(() -> GRIS.equals(color(495, 475)));
	}

	@Test
	void unTrenDaVueltasPorPosicionesLibresEsperandoAlTunel() throws Exception {
		// Position 20 is occupied and the tunnel is held by a blue, so the train cannot pass
		// either.
		red.situaTren(Tren.Tramos.TRAMO_ROJO, 20);
		tunel.entro(Tren.Tramos.TRAMO_AZUL);
		Tren tren = new Tren(Tren.Tramos.TRAMO_ROJO, HOST, 50);
		espera(() -> !tramoRojo.posicionLibre[19]);
		Thread.sleep(300);
		// A train at 19 with 21 still free means it stopped behind position 20 instead of jumping
		// it.
		assertTrue(!tramoRojo.posicionLibre[19] && tramoRojo.posicionLibre[21], "avanza a una posicion ocupada");
		red.borraTren(Tren.Tramos.TRAMO_ROJO, 20);
		// Once 20 is cleared, the train waits at the tunnel mouth, drawn red at (795, 235), and
		// must not yet be at 37.
		espera(() -> ROJO.equals(color(795, 235)));
		assertTrue(tramoRojo.posicionLibre[37], "entra en el tunel ocupado por un azul");
		tunel.salgo();
		// After the blue leaves, the train reaches 70 and then 10, completing a lap.
		espera(() -> !tramoRojo.posicionLibre[70]);
		espera(() -> !tramoRojo.posicionLibre[10]);
		tren.termina();
		tren.join(15000);
		assertFalse(tren.isAlive());
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void alTerminarLosCentrosElTrenAcabaEnElSuyo() throws Exception {
		Tren tren = new Tren(Tren.Tramos.TRAMO_AZUL, HOST, 50);
		espera(() -> !tramoAzul.posicionLibre[50]);
		// Como ProgramaPrincipal pasado TIEMPO_DE_EJECUCION_MS
		tramoRojo.getCentroRegulacion().termina();
		tramoAzul.getCentroRegulacion().termina();
		// The train must stop by itself within 20 s and set terminado.
		tren.join(20000);
		assertFalse(tren.isAlive());
		assertTrue(tren.terminado);
		// After termina, entering the red centre answers true, unlike the false answers seen while
		// it was running.
		assertTrue(new CentroRegulacionProxy(HOST, DefsComunicacion.PORT_CENTRO_REGULACION_ROJO).entro());
	}
}
