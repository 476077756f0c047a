package template;

/** Hears how an ad's template preparation ends. */
public interface TemplateListener {
    void onMediationReady();

    void onTemplateError(String error);
}
