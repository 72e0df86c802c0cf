/* Listening page (ListenHtmlBuilder2): the recording, then each question with its options; the
   question cells switch questions. A choice tells the app the question is done (setDone with its
   number in the paper); asked for the answers (getListenResult), the page returns each chosen
   option's 1-based number, which the app marks against the keys (call). */
var chosen = [];

function containers() {
    var all = document.getElementsByClassName("question_container");
    var list = [];
    for (var i = 0; i < all.length; i++) { list.push(all[i]); }
    return list;
}

function first() {
    var n = document.getElementById("smartNum");
    return n ? parseInt(n.innerText, 10) : 1;
}

function Listenloaded() {
    var list = containers();
    for (var i = 0; i < list.length; i++) {
        chosen.push("");
        var labels = list[i].getElementsByTagName("label");
        for (var k = 0; k < labels.length; k++) {
            labels[k].onclick = (function (q, option) {
                return function (event) { choose(q, option); event.stopPropagation(); };
            })(i, k);
        }
    }
}

function choose(q, option) {
    chosen[q] = String(option + 1);
    var labels = containers()[q].getElementsByTagName("label");
    for (var k = 0; k < labels.length; k++) {
        labels[k].className = labels[k].className.replace(" chosen", "") + (k == option ? " chosen" : "");
    }
    var mine = document.getElementById("yourAnswer" + (q + 1));
    if (mine) { mine.innerText = String.fromCharCode(65 + option); }
    jsToAndroid.setDone(first() + q);
}

/* the container's own click (setListenLabel(n, subType)) is handled by its labels */
function setListenLabel(n, subType) {
}

function setListenLabelImg(n, subType) {
}

function ListenShowxiaoti(index, firstIndex) {
    var list = containers();
    for (var i = 0; i < list.length; i++) {
        list[i].style.display = i == parseInt(index, 10) ? "block" : "none";
    }
    var answers = document.getElementsByName("answer");
    for (var k = 0; k < answers.length; k++) {
        answers[k].style.display = k == parseInt(index, 10) ? "block" : "none";
    }
    var n = document.getElementById("smartNum");
    if (n) { n.innerText = String(parseInt(firstIndex, 10) + parseInt(index, 10)); }
}

function getListenResult(subType) {
    jsToAndroid.call(chosen, String(subType));
}

function showAnswer(answers) {
    document.getElementById("extanswer").style.display = "block";
}

function showUserInput(input, subType) {
    var list = String(input).split(",");
    for (var i = 0; i < list.length && i < chosen.length; i++) {
        var n = parseInt(list[i], 10);
        if (n > 0) { choose(i, n - 1); }
    }
}

function Listenzhankai() {
    document.getElementById("answerDown_div").style.display = "block";
}

function Listenshouqi() {
    document.getElementById("answerDown_div").style.display = "none";
}

function setListenSign() {
}

function setTitleExpand() {
    var info = document.getElementById("hideinfo");
    info.style.display = info.style.display == "none" ? "block" : "none";
}

function closeControls() {
}
