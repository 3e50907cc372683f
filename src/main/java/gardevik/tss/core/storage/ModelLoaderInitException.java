package gardevik.tss.core.storage;

/**
 * A stored model, or the database behind it, cannot be opened.
 */
public class ModelLoaderInitException extends Exception 
{
	public ModelLoaderInitException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
