/*
 * Request body for handwriting recognition, serialized by Jackson under the annotated snake_case
 * names, with fixed defaults for api level, device, app version, input type and options; requests
 * stays null until setRequests is called.
 */
package info.hoang8f.jdict.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import info.hoang8f.jdict.application.JdictApplication;

import java.util.ArrayList;

public class Handwriting {
    @JsonProperty("api_level")
    private String apiLevel = "27.0";
    @JsonProperty("device")
    private String device = "5.0 (Macintosh)";
    @JsonProperty("app_version")
    private double appVersion = 0.4;
    @JsonProperty("input_type")
    private int inputType = 0;
    @JsonProperty("options")
    private String options = "enable_pre_space";
    @JsonProperty("requests")
    private ArrayList<HandwritingRequest> requests;

    private int count;

    public final int getCount() {
        return count;
    }

    /**
     * Also stores the count in the static JdictApplication.handwritingCount, which the whole app
     * shares.
     */
    public final void setCount(int count) {
        this.count = count;
        JdictApplication.handwritingCount = count;
    }

    public final void setRequests(ArrayList<HandwritingRequest> requests) {
        this.requests = requests;
    }
}
