/*
 * Holds one history entry's date text, description text and count; the constructor sets them and
 * the getters return them unchanged.
 */
package com.android.scontacts.sync;

public class Historial {
	String fecha;
	String texto;
	Integer numero;
	
	public Historial(String fecha, String texto, Integer numero) 
	{
		this.fecha = fecha;
		this.texto = texto;
		this.numero = numero;
	}
	
	public String getFecha(){
		return fecha;
	}
	
	public String getTexto(){
		return texto;
	}
	
	public Integer getNumero(){
		return numero;
	}

}
