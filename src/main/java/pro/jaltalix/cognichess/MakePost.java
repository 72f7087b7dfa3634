/*
 * Builds the text of a request: the Request's text followed by numbered parameters in a quoted
 * key-value form. Each addParam call appends the next key, starting at p4. For example,
 * addParam(7) then addParam(true) adds ","p4":"7","p5":"1 after the request text.
 */
package pro.jaltalix.cognichess;

import pro.jaltalix.cognichess.enums.Request;

public final class MakePost {

    private static final String QUOTES = "\"";
    private static final String QUOTES_REPL = "\\\"";
    private static final String PARAM_BEGIN = "\",\"p";
    private static final String PARAM_END = "\":\"";

    private final StringBuilder sbRequest;
    /**
     * Parameters are numbered from p4 upward, in call order, so callers must add them in the order
     * the server expects.
     */
    private byte paramNum = 4;

    public MakePost(Request request){
        sbRequest = new StringBuilder(request.toString());
    }

    public void addParam(String value){
        sbRequest.append(PARAM_BEGIN)
                .append(paramNum)
                .append(PARAM_END)
                .append(value.trim().replace("\\", "\\\\").replace(QUOTES,QUOTES_REPL));
        ++paramNum;
    }

    public void addParam(int value){
        sbRequest.append(PARAM_BEGIN)
                .append(paramNum)
                .append(PARAM_END)
                .append(value);
        ++paramNum;
    }

    public void addParam(Long value){
        sbRequest.append(PARAM_BEGIN)
                .append(paramNum)
                .append(PARAM_END)
                .append(value);
        ++paramNum;
    }

    public void addParam(boolean value){
        sbRequest.append(PARAM_BEGIN)
                .append(paramNum)
                .append(PARAM_END)
                .append(value ? 1 : 0);
        ++paramNum;
    }

    public String getParam(){
        return sbRequest.toString();
    }

}
