/* General written question page (HtmlPageBuilder.buildDefaultHtml): one input per question; the
   page scores its own inputs against the hidden keys and returns "flag#!#score#!#answer". */
function questions() {
    return document.getElementsByClassName("question");
}

function init() {
    var all = questions();
    for (var i = 0; i < all.length; i++) {
        /* setDone takes the question's number in the paper, as its label "n." shows */
        document.getElementById("answer_" + i).onchange = (function (n) {
            return function () { if (window.jsToAndroid && jsToAndroid.setDone) { jsToAndroid.setDone(n); } };
        })(parseInt(all[i].getElementsByClassName("number")[0].innerText, 10));
    }
    showQuestionIndex("0", "1");
}

function showQuestionIndex(index, first) {
    var all = questions();
    for (var i = 0; i < all.length; i++) {
        all[i].className = i == parseInt(index, 10) ? "question current" : "question";
    }
    if (all[index]) { all[index].scrollIntoView(); }
}

function same(a, b) {
    return a.replace(/^\s+|\s+$/g, "").toLowerCase() == b.replace(/^\s+|\s+$/g, "").toLowerCase();
}

/* score: each question's full score; show: "1" marks the inputs */
function showResults(subType, score, show) {
    var results = [];
    var all = questions();
    for (var i = 0; i < all.length; i++) {
        var input = document.getElementById("answer_" + i);
        var key = document.getElementById("true_" + i).innerText;
        var right = input.value !== "" && same(input.value, key);
        results.push((right ? "0" : "1") + "#!#" + (right ? score : "0") + "#!#" + input.value);
        if (show == "1") {
            input.className = "answer_input " + (right ? "right" : "wrong");
            if (!right && document.getElementById("ms").getAttribute("trueShow") == "1") {
                document.getElementById("true_" + i).style.display = "block";
            }
        }
    }
    jsToAndroid.callBack(results);
}

/* answers: the saved answers joined with "," */
function setRecords(subType, answers, scores, trueNos, blanks) {
    var list = answers.split(",");
    for (var i = 0; i < list.length; i++) {
        var input = document.getElementById("answer_" + i);
        if (input) { input.value = list[i]; }
    }
}

function mark() {
    var hint = document.getElementById("p_hint");
    if (hint) { hint.style.display = hint.style.display == "none" ? "block" : "none"; }
}
