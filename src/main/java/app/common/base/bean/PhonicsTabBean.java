package app.common.base.bean;

/**
 * Posted (sticky) when the phonics tab of EngAlphabetTabFragment is selected; PinYinAndLetterFragment
 * (the letters tab) then stops its song and resets its play state. Has no fields.
 */
public class PhonicsTabBean {
}
