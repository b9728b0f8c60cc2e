/*
 * A checked throwable whose text is returned by toString, not by getMessage.
 */
package com.norvavel.rendabex.apis;

public class ErrorMsg extends Throwable {

	private static final long serialVersionUID = -8086389138737270086L;
	private String errorStr;
	
	public ErrorMsg(String str)
	{
		errorStr = str;
	}
	@Override
	public String toString() {
		return errorStr;
	}

}
