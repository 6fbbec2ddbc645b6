package infraestructura;

import ObbeVan.DefsComunicacion;

class TramoFerroviario{
  // Constantes
  static final int LONGITUD_TRAMO=96;
  
  // Attributos
  public boolean posicionLibre []; // para no definir una clase posicion
  private CentroRegulacion elCentroRegulacion;
  public enum Tramos{TRAMO_ROJO,TRAMO_AZUL};
  Tramos tramo;
  private RedFerroviaria laRed;
  
  // Implementacion de los metodos publicos
  public TramoFerroviario(Tramos tramo,RedFerroviaria laRed){
    this.laRed=laRed;
    this.tramo=tramo;
	posicionLibre = new boolean [longitudTramoFerroviario()+1]; // +1 para evitar cuentas absurdas
	elCentroRegulacion=new CentroRegulacion(laRed,tramo);
	// Todas las posiciones empiezan libres
	for (int i=0;i<=longitudTramoFerroviario();i++){
		posicionLibre[i]=true;
	}
    if (tramo==Tramos.TRAMO_ROJO) new TramoFerroviarioServant(this,DefsComunicacion.PORT_TRAMO_ROJO);
    else new TramoFerroviarioServant(this,DefsComunicacion.PORT_TRAMO_AZUL);
  }// constructor
  
  public boolean esPosicionLibre(int posicion){
	// Las posiciones 0, 36 y 96 (labels) se consideran siempre libres
	return(((posicion==0) | (posicion==36) | (posicion==longitudTramoFerroviario()))?true:posicionLibre[posicion]);
  }

  public CentroRegulacion getCentroRegulacion(){
	return elCentroRegulacion;
  }

  public int longitudTramoFerroviario(){
	return LONGITUD_TRAMO;
  }
  
  public boolean enTunel(int posicion){
	// El tunel ocupa de la posicion 36 a la 61
	return (posicion>=36)&&(posicion<=61);
  }
  
  public boolean enCentroRegulacion(int posicion){
	return (posicion==0)|(posicion==longitudTramoFerroviario());
  }
  
} // end class
