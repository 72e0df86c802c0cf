/*
 * Plain holder for one parsed question: subtype, content, hint and main-idea text, a nested answer
 * list, the user's answers as an array, a list of true/false strings and two boolean states. It
 * does no parsing or checking of its own. Whatever builds it fills it through the setters or the
 * four-argument constructor, which leaves the lists and array null and both booleans false.
 */
package com.brivetro.PupilClient.entity;

import java.util.Arrays;
import java.util.List;

public class XmlParseText {
    private String SubType;
    private String QsContent;
    private String HintText;
    private String MainIdea;
    /**
     * Kept as an array rather than a List. toString prints it with Arrays.toString so the elements
     * appear instead of the array's identity.
     */
    private String[] useranswerlist;

    private List<String> answerTF;

    private boolean Question_state;

    private boolean user_Question;

    /**
     * The getter returns this nested list by reference, so changes a caller makes to it or its
     * inner lists change this object's state.
     */
    private List<List<String>> answerlist;

    public XmlParseText() {
    }

    public List<String> getAnswerTF() {
        return answerTF;
    }

    public List<List<String>> getAnswerlist() {
        return answerlist;
    }

    public String getHintText() {
        return HintText;
    }

    public String getMainIdea() {
        return MainIdea;
    }

    public String getQsContent() {
        return QsContent;
    }

    public String getSubType() {
        return SubType;
    }

    public String[] getUseranswerlist() {
        return useranswerlist;
    }

    public boolean isQuestion_state() {
        return Question_state;
    }

    public boolean isUser_Question() {
        return user_Question;
    }

    public void setAnswerTF(List<String> answerTF) {
        this.answerTF = answerTF;
    }

    public void setAnswerlist(List<List<String>> answerlist) {
        this.answerlist = answerlist;
    }

    public void setHintText(String hintText) {
        HintText = hintText;
    }

    public void setMainIdea(String mainIdea) {
        MainIdea = mainIdea;
    }

    public void setQsContent(String qsContent) {
        QsContent = qsContent;
    }

    public void setQuestion_state(boolean question_state) {
        Question_state = question_state;
    }

    public void setSubType(String subType) {
        SubType = subType;
    }

    public void setUser_Question(boolean user_Question) {
        this.user_Question = user_Question;
    }

    public void setUseranswerlist(String[] useranswerlist) {
        this.useranswerlist = useranswerlist;
    }

    @Override
    public String toString() {
        return "XmlParseText [SubType=" + SubType + ", QsContent=" + QsContent
                + ", HintText=" + HintText + ", MainIdea=" + MainIdea
                + ", Question_state=" + Question_state + ", user_Question="
                + user_Question + ", answerlist=" + answerlist
                + ", useranswerlist=" + Arrays.toString(useranswerlist)
                + ", answerTF=" + answerTF + "]";
    }

    /**
     * Sets only the four text fields. Answers, the answer array and both states must be set
     * afterwards through the setters.
     */
    public XmlParseText(String subType, String qsContent, String hintText,
                        String mainIdea) {
        super();
        SubType = subType;
        QsContent = qsContent;
        HintText = hintText;
        MainIdea = mainIdea;
    }

}
