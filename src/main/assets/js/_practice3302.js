/* Written pages of HtmlPageBuilder: 3302-3306 and 2400 (write the answer of each question), and
   6101 (put the words in order, then read the sentence: the recording is scored by the speech
   service through the app). A finished answer tells the app the question is done (setDone with
   its number); asked for the answers (showResults), the page marks each written answer against the
   question's hidden key (true_i) and returns them ("flag#!#score#!#answer"); the app scores the
   read sentence. */
var answers = [];

function isSentence() {
    return document.getElementById("sentence") != null;
}

function number(i) {
    var cellN = document.getElementById("td" + i);
    var current = document.getElementById("currentItem");
    return parseInt(cellN ? cellN.innerText : current.innerText, 10) || 1;
}

function init() {
    if (isSentence()) {
        answers.push("");
        return;
    }
    var texts = document.getElementsByClassName("textStr");
    for (var i = 0; i < texts.length; i++) {
        texts[i].innerHTML += "<input type=\"text\" class=\"answer_3302\" index=\"" + i + "\" onchange=\"answered(this)\"/>";
        answers.push("");
    }
}

function answered(input) {
    var i = parseInt(input.getAttribute("index"), 10);
    answers[i] = input.value;
    jsToAndroid.setDone(number(i));
}

/* 6101: tapping a word appends it to the sentence */
function changeState(word) {
    var sentence = document.getElementById("sentence");
    if (word.getAttribute("state") == "0") {
        answers[0] = (answers[0] ? answers[0] + " " : "") + word.innerText;
        word.setAttribute("state", "1");
        word.className = "WordDivChosen";
    }
    sentence.innerText = answers[0];
}

function recordClick(text) {
    jsToAndroid.spokeMakeSentencesRecording(text);
}

function stopMakeSentencesRecording(score) {
    document.getElementById("recordScore").innerText = "(" + score + "分)";
    jsToAndroid.setDone(number(0));
}

function playClick() {
    jsToAndroid.playClick();
}

function stopPlayClick() {
}

function playVoice(file, start, end, duration) {
    jsToAndroid.voice(file, start, end);
}

function showHint() {
    var hint = document.getElementById("p_hint");
    hint.style.display = hint.style.display == "none" ? "block" : "none";
}

function switchover_question(i) {
}

function showQuestionIndex(index, first) {
}

function showResults(subType, score, show) {
    var results = [];
    for (var i = 0; i < answers.length; i++) {
        var key = document.getElementById("true_" + i);
        var right = key != null && answers[i].replace(/^\s+|\s+$/g, "").toLowerCase() == key.innerText.replace(/^\s+|\s+$/g, "").toLowerCase();
        results.push((right ? "0" : "1") + "#!#" + (right ? score : "0") + "#!#" + answers[i]);
    }
    jsToAndroid.callBack(results);
}

function setRecords(subType, saved) {
    var list = saved.split(",");
    var inputs = document.getElementsByClassName("answer_3302");
    for (var i = 0; i < list.length && i < inputs.length; i++) {
        inputs[i].value = list[i];
        answers[i] = list[i];
    }
}

function showAnswerMakeSentence() {
    document.getElementById("p_answer").style.display = "block";
}

function mark() {
}
