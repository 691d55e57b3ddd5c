package cn.taldeno.core.bean;

import java.io.Serializable;

/**
 * Base of the models: serializable, so they can be stored in preferences and passed in intents.
 */
@SuppressWarnings("serial")
public class BaseBean implements Serializable {
}
