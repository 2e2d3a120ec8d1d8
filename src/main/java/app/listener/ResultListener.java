package app.listener;

/**
 * Outcome of an ad play. VungleAdManager calls exactly one of these per ended ad.
 */
public interface ResultListener {
    void onSuccess();

    void onFailure();

    void onCancel();
}
