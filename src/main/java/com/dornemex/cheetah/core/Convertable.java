/*
 * Two-way converter between a source type and a destination type; either direction may throw
 * ConvertDataException.
 */
package com.dornemex.cheetah.core;

public interface Convertable {
	public Class<?> getDestType();
	
	public Class<?> getSourceType();
	
	public Object convertFrom(Object dest) throws ConvertDataException;
	
	public Object convertTo(Object source) throws ConvertDataException;
}
