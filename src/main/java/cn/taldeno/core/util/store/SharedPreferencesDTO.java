package cn.taldeno.core.util.store;

import java.io.Serializable;

/**
 * An object kept in SharedPreferencesUtil; isSame tells whether two copies stand for the same
 * thing.
 */
@SuppressWarnings("serial")
public abstract class SharedPreferencesDTO<T> implements Serializable {

	public abstract boolean isSame(T o);
}
