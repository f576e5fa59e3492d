package app.common.base.bean;

/**
 * Posted (sticky) when the phonics tab of EngAlphabetTabFragment is selected. Has no fields.
 */
public class PhonicsTabBean {
}
