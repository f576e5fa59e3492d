package app.base.common.bean;

/**
 * Asks EngPinYinAndLetterActivity to show the play icon again. Has no fields.
 */
public class SongIconResetBean {
}
