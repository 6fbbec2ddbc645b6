package infraestructura;

import ObbeVan.DefsComunicacion;

class Tunel {

  //atributos de red ferroviaria

  private int numCirculando=0;  //variable de exclusión mutua
  private boolean autorizadosRojos=true;
  private int rojosEstacionados=0;
  private int azulesEstacionados=0;
  private RedFerroviaria laRed;
  public TunelServant elServant;

  public Tunel(RedFerroviaria laRed){
    this.laRed=laRed;
    elServant=new TunelServant(this,DefsComunicacion.PORT_TUNEL);
  }  // constructor

  public synchronized void salgo(){
    numCirculando--;
    if (numCirculando==0) notifyAll();
  } //sale

  private void estaciono(TramoFerroviario.Tramos tramo){
    if (tramo == TramoFerroviario.Tramos.TRAMO_ROJO) {
	  rojosEstacionados++;
	} else {
	  azulesEstacionados++;
	}
	laRed.situaTunel(rojosEstacionados,azulesEstacionados);
  } //estaciono

  // Devuelve true mientras el tramo deba esperar: hay trenes del otro color en el tunel
  public boolean debeEsperar(TramoFerroviario.Tramos tramo){
	return (numCirculando != 0) && ((tramo == TramoFerroviario.Tramos.TRAMO_ROJO && !autorizadosRojos)||(tramo == TramoFerroviario.Tramos.TRAMO_AZUL && autorizadosRojos));
  } //debeEsperar

  public synchronized void entro(TramoFerroviario.Tramos tramo){
    estaciono(tramo); //Se estaciona el agente
    switch (tramo) {
      case TRAMO_ROJO :
        while (debeEsperar(tramo)) try{wait();}catch(InterruptedException e){}
        //ENTRO!!!....

        numCirculando++;
        autorizadosRojos=true;
        rojosEstacionados--;
        //situar al tunel
        laRed.situaTunel(rojosEstacionados, azulesEstacionados);

        break;
      case TRAMO_AZUL :
        while (debeEsperar(tramo)) try{wait();}catch(InterruptedException e){}
        //ENTRO!!!....
        numCirculando++;
        autorizadosRojos=false;
        azulesEstacionados--;
        //situar al tunel
        laRed.situaTunel(rojosEstacionados, azulesEstacionados);
        break;
     } //switch
  } //entro
}
