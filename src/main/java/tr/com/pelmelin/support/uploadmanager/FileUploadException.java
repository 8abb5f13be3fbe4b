package tr.com.pelmelin.support.uploadmanager;

/**
 * The upload server answered, but not with success (a status outside 200 to 299). The message
 * holds the response line.
 */
public class FileUploadException extends Exception {

    public FileUploadException(String message) {
        super(message);
    }

}
