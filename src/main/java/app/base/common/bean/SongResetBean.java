package app.base.common.bean;

/**
 * Asks EngPinYinAndLetterActivity to pause the song and reset its state. Has no fields.
 */
public class SongResetBean {
}
