package ads;

/**
 * BaseActivity's name for adconfig.AdConfig.
 */
public class AdConfig extends adconfig.AdConfig {
}
