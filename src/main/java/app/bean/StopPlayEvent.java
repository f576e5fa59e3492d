package app.bean;

/**
 * Asks PinYinAndLetterFragment to stop the song and reset its play state. Has no fields.
 */
public class StopPlayEvent {
}
