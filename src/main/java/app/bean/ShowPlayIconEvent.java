package app.bean;

/**
 * Asks PinYinAndLetterFragment to show the play icon again. Has no fields.
 */
public class ShowPlayIconEvent {
}
