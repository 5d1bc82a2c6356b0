package ads;

/**
 * The search screen's name for adconfig.AdConfig.
 */
public class AdProviders extends adconfig.AdConfig {
}
