package com.norvonix.hiddenapp.scanner.sp.appintro;

/**
 * One intro page: its title, its text and the drawable shown above them.
 */
public class IntroSlide {
    private final String title;
    private final String description;
    /**
     * A drawable resource id, resolved by whoever shows the slide.
     */
    private final int imageResId;

    public IntroSlide(String title, String description, int imageResId) {
        this.title = title;
        this.description = description;
        this.imageResId = imageResId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getImageResId() {
        return imageResId;
    }
}
