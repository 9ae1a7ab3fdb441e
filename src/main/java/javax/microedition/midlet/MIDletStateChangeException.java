package javax.microedition.midlet;

/**
 * MIDlet không đổi được trạng thái (startApp/destroyApp từ chối).
 */
public class MIDletStateChangeException extends Exception {
}
