/*
 * Holds the writing-area width and height that Jackson writes as writing_area_width and
 * writing_area_height; both stay 0 until set.
 */
package info.hoang8f.jdict.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WritingGuide {
    @JsonProperty("writing_area_width")
    private int writingAreaWidth;
    @JsonProperty("writing_area_height")
    private int writingAreaHeight;

    public final void setWritingAreaWidth(int writingAreaWidth) {
        this.writingAreaWidth = writingAreaWidth;
    }

    public final void setWritingAreaHeight(int writingAreaHeight) {
        this.writingAreaHeight = writingAreaHeight;
    }
}
