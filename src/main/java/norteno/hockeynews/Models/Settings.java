package norteno.hockeynews.Models;

/**
 * fontSize is the offset in sp added to the layouts' text sizes.
 */
public class Settings {
    private float fontSize;

    public float getFontSize() { return fontSize; }
    public void setFontSize(float fontSize) { this.fontSize = fontSize; }
}
