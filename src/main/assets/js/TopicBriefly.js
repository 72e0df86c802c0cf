/* Spoken page (kyXmlParseDemo): the sentences to read, each with its score. The record button
   starts the reading (speakingRecording); the app plays, records and has the speech service score
   each sentence, and shows the progress through the functions below. */
function sentences() {
    var all = document.getElementsByTagName("span");
    var list = [];
    for (var i = 0; i < all.length; i++) {
        if (all[i].getAttribute("data-sentenceid") || all[i].getAttribute("data-JSBAsentenceid")) { list.push(all[i]); }
    }
    return list;
}

function scores() {
    return document.getElementsByClassName("spoken_score");
}

window.onload = function () {
    var bar = document.getElementsByClassName("spoken_relative_div")[0];
    if (bar && !document.getElementById("spoken_record") && !document.getElementsByClassName("KYXL_play")[0]) {
        var button = document.createElement("div");
        button.id = "spoken_record";
        button.className = "spoken_record";
        button.innerText = "开始朗读";
        button.onclick = function () { jsToAndroid.speakingRecording(); };
        bar.insertBefore(button, bar.firstChild);
    }
};

function androidStartJS() {
    var hint = document.getElementsByClassName("recording")[0];
    if (hint) { hint.style.display = "block"; hint.innerText = "正在朗读"; }
}

function androidBackStartJS() {
    androidStartJS();
}

function androidSentenceColorJS(index, color) {
    var list = sentences();
    if (list[index]) { list[index].style.color = color; }
}

function androidSentenceScoreJS(index, mark, flag, show) {
    var list = scores();
    if (list[index]) { list[index].innerText = mark; }
}

function androidXlCallJS(state, index, stop, score, co) {
    var list = sentences();
    for (var i = 0; i < list.length; i++) {
        list[i].className = i == parseInt(index, 10) && stop != "1" ? "reading" : "";
    }
}

function androidCallJS(state, index, stop, score) {
    androidXlCallJS(state, index, stop, score);
}

function androidWaveFormJS(rms) {
}

function androidStateJS(text) {
    var hint = document.getElementsByClassName("recording")[0];
    if (hint) { hint.innerText = text; }
}

function androidTotalCountDownJS(seconds) {
}

function callJSScorllToIndex(index) {
    var list = sentences();
    if (list[index]) { list[index].scrollIntoView(); }
}

function androidspokenXlRecordHideJS() {
}

function android1558EndJS() {
}

function android1590HideSentenceJS() {
}

function android1590ShowSentenceJS(index) {
}

function android1511BSJS() {
}

function android1511HideColorOrScore() {
}

function startAnimation() {
}

/* 背课文 (BKW) page: 朗读 reads the text sentence by sentence, each sentence scored */
(function () {
    var ready = window.onload;
    window.onload = function () {
        if (ready) { ready(); }
        var read = document.getElementsByClassName("spoken_ld_btn")[0];
        if (read) { read.onclick = function () { jsToAndroid.speakingRecording(); }; }
    };
})();

/* 课文 (KYXL) page: the play image starts 朗读 or 跟读; in 点读 (7) and 点说 (6), set by
   androidspokenModeJS, a tapped sentence is read or spoken */
var spokenMode = "1";

function androidspokenModeJS(mode) {
    spokenMode = String(mode);
}

(function () {
    var ready = window.onload;
    window.onload = function () {
        if (ready) { ready(); }
        var play = document.getElementsByClassName("KYXL_play")[0];
        if (!play) { return; }
        play.onclick = function () { jsToAndroid.speakingPlay(); };
        var list = sentences();
        for (var i = 0; i < list.length; i++) {
            list[i].setAttribute("data-index", i);
            list[i].onclick = function () {
                if (spokenMode == "7" || spokenMode == "6") {
                    jsToAndroid.spokenProblemAudio(this.getAttribute("data-index"), true, spokenMode);
                }
            };
        }
    };
})();
