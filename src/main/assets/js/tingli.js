/* Listening and word pages (ListenHtmlBuilder): 1 listen and choose, 2 read the word, 3 say the
   word, 4 spell the word from key pieces. A choice or a finished spelling tells the app the
   question is done (setDone with its number, data-qid); asked for the answers
   (getListenResult), the page scores them against its key (data-answer) and returns
   "flag#!#score#!#answer", flag 0 right, 1 wrong. */
function body() {
    return document.getElementById("listen_body");
}

function subType() {
    return parseInt(body().getAttribute("subType"), 10);
}

function done(qid) {
    if (window.jsToAndroid && jsToAndroid.setDone) { jsToAndroid.setDone(parseInt(qid, 10)); }
}

function containers() {
    var all = document.getElementsByClassName("question_container");
    var list = [];
    for (var i = 0; i < all.length; i++) { list.push(all[i]); }
    return list;
}

function play(img) {
    var audio = (img && img.parentNode && img.parentNode.parentNode
        ? img.parentNode.parentNode.getElementsByTagName("audio")[0] : null) || document.getElementsByTagName("audio")[0];
    if (audio) { audio.currentTime = 0; audio.play(); }
}

function Listenloaded() {
    var labels = document.getElementsByTagName("label");
    for (var i = 0; i < labels.length; i++) {
        labels[i].onclick = (function (label) {
            return function () { choose(label); };
        })(labels[i]);
    }
    var buttons = document.getElementsByClassName("audio_play_btn");
    for (var k = 0; k < buttons.length; k++) {
        buttons[k].onclick = function () { play(this.getElementsByTagName("img")[0]); };
    }
    var again = document.getElementsByClassName("test_again_practice");
    for (var m = 0; m < again.length; m++) {
        again[m].onclick = function () { play(this); };
    }
}

/* subType 1: the chosen option's 1-based number is the answer */
function choose(label) {
    var container = label;
    while (container && container.className != "question_container") { container = container.parentNode; }
    var labels = container.getElementsByTagName("label");
    for (var i = 0; i < labels.length; i++) {
        labels[i].className = labels[i].className.replace(" chosen", "");
    }
    label.className += " chosen";
    container.getElementsByTagName("a")[0].setAttribute("data-userAnswer", String(parseInt(label.getAttribute("index"), 10) + 1));
    done(container.getAttribute("data-qid"));
}

/* subType 4: the spelling is made from the key pieces */
function showKeyboradHPX(event) {
    document.getElementById("keyDiv").style.display = "block";
}

function spelled() {
    var ans = document.getElementById("ans");
    return ans.getAttribute("data-spelled") || "";
}

function onKeyclickHPX(word, index) {
    var ans = document.getElementById("ans");
    var text = spelled() + word.replace(/>/g, "'").replace(/\s+$/, "");
    ans.setAttribute("data-spelled", text);
    ans.innerHTML = text;
    var title = document.getElementById("title_class");
    if (text.length >= title.getAttribute("data-answer").length) {
        document.getElementById("keyDiv").style.display = "none";
        done(title.getAttribute("data-qid"));
    }
}

function clearAll() {
    var ans = document.getElementById("ans");
    ans.setAttribute("data-spelled", "");
    ans.innerHTML = "点击答题";
}

function HPXPlayAudio(img) {
    play(img);
}

function getListenResult(type) {
    var results = [];
    if (subType() == 4) {
        var title = document.getElementById("title_class");
        var text = spelled();
        var right = text !== "" && text.toLowerCase() == title.getAttribute("data-answer").toLowerCase();
        results.push((right ? "0" : "1") + "#!#" + (right ? title.getAttribute("data-score") : "0") + "#!#" + text);
    } else {
        var list = containers();
        for (var i = 0; i < list.length; i++) {
            var chosen = list[i].getElementsByTagName("a")[0].getAttribute("data-userAnswer");
            var ok = chosen !== "" && chosen == list[i].getAttribute("data-answer");
            results.push((ok ? "0" : "1") + "#!#" + (ok ? list[i].getAttribute("data-score") : "0") + "#!#" + chosen);
        }
    }
    jsToAndroid.callBack(results);
}

/* shows the right answer and the pupil's (answer: the pupil's option number or spelling) */
function showAnswer(answer, type, index, mode, colorChange, trueShow) {
    if (subType() == 4) {
        var real = document.getElementsByClassName("realAnswer")[0];
        if (real && trueShow == "1") { real.style.display = "inline"; }
        return;
    }
    var list = containers();
    for (var i = 0; i < list.length; i++) {
        var labels = list[i].getElementsByTagName("label");
        for (var k = 0; k < labels.length; k++) {
            var n = String(k + 1);
            if (trueShow == "1" && n == list[i].getAttribute("data-answer")) { labels[k].className += " right"; }
            else if (colorChange == "1" && n == answer) { labels[k].className += " wrong"; }
        }
    }
}

function showUserInput(input, type) {
    if (subType() == 4) {
        document.getElementById("ans").setAttribute("data-spelled", input);
        document.getElementById("ans").innerHTML = input;
    }
}

function stopPlayClick() {
}
