/* Composition page (CompositionPageBuilder, 2700): the pupil writes in the text area; writing
   tells the app the question is done (setDone with its number); asked for the answer
   (showResults2 or showResults), the page returns the text for the teacher to mark. */
function number() {
    return parseInt(document.getElementById("currentItem").innerText, 10) || 1;
}

function init() {
    var area = document.getElementById("input_text1");
    area.oninput = function () {
        document.getElementsByClassName("word_count")[0].innerText = " " + words(area.value) + " 词";
        jsToAndroid.setDone(number());
    };
}

function words(text) {
    var list = text.replace(/^\s+|\s+$/g, "").split(/\s+/);
    return list[0] === "" ? 0 : list.length;
}

function openKeyboardView(type) {
}

function textareaOnpaste() {
}

function changeCompositionStyle(style) {
}

function changeCompositionInputStyle(style) {
}

function showTipsDialog(change) {
    jsToAndroid.showCompositionTipsDialog(change);
}

function showQuestionIndex(index, first) {
}

function result() {
    jsToAndroid.callBack(["1#!#0#!#" + document.getElementById("input_text1").value]);
}

function showResults2(subType, scores) {
    result();
}

function showResults(subType, score) {
    result();
}

function setRecords(subType, answers) {
    document.getElementById("input_text1").value = answers;
}

function mark() {
}
