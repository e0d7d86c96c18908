/*
 * One recognition request inside the requests list of Handwriting, named for Jackson by its
 * annotations. By default it asks for at most 3 results and 0 completions with an empty
 * pre-context, and writingGuide and ink stay null until set.
 */
package info.hoang8f.jdict.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class HandwritingRequest {
    @JsonProperty("pre_context")
    private String preContext = "";
    @JsonProperty("max_num_results")
    private int maxNumResults = 3;
    @JsonProperty("max_completions")
    private int maxCompletions = 0;
    @JsonProperty("writing_guide")
    private WritingGuide writingGuide;
    /**
     * Three levels of nested integer lists, stored as passed to setInk.
     */
    @JsonProperty("ink")
    private ArrayList<ArrayList<ArrayList<Integer>>> ink;

    public final void setWritingGuide(WritingGuide writingGuide) {
        this.writingGuide = writingGuide;
    }

    public final void setInk(ArrayList<ArrayList<ArrayList<Integer>>> ink) {
        this.ink = ink;
    }

}
