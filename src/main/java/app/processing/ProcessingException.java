package app.processing;

/**
 * A camera frame that could not be processed. Unchecked, since FrameProcessor.analyze declares
 * no exceptions; the capture screens catch it and report its message.
 */
public class ProcessingException extends RuntimeException {
    public ProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
