/*
 * Package-private checked exception for this package; each constructor passes its message, cause
 * and suppression settings unchanged to Exception.
 */
package GalriNex;

class EGalriNexException extends Exception {

	public EGalriNexException(){}
	public EGalriNexException(String message){ super(message); }
	public EGalriNexException(String message, Throwable cause){ super(message, cause); }
	public EGalriNexException(Throwable cause){ super(cause); }
	public EGalriNexException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace){ super(message, cause, enableSuppression, writableStackTrace); }

}
