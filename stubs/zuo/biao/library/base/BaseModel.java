package zuo.biao.library.base;

import java.io.Serializable;

/**
 * Stand-in for ZBLibrary (zuo.biao.library.base.BaseModel): base of data models that can tell
 * whether their content is usable.
 */
public abstract class BaseModel implements Serializable {

    /** Whether this model's content is usable. */
    protected abstract boolean isCorrect();

    /** True when data is not null and its content is usable. */
    public static boolean isCorrect(BaseModel data) {
        return data != null && data.isCorrect();
    }
}
