/* Text filling page (Recite_DomparseXml, 2300 and 2606): one input per blank, numbered from the
   test's first question. Typing in a blank tells the app that question is done (setDone with its
   number); asked for the answers (Text_Filling_setre), the page returns each blank's text, which
   the app grades against the paper's keys (returnanswers). */
function blanks() {
    return document.getElementsByClassName("input_text_filling");
}

function first() {
    var numbers = document.getElementsByClassName("span_blank_index");
    return numbers.length > 0 ? parseInt(numbers[0].innerText, 10) : 1;
}

function doxiaoti(input) {
    if (window.jsToAndroid && jsToAndroid.setDone) {
        jsToAndroid.setDone(first() + parseInt(input.getAttribute("index"), 10));
    }
}

function Text_Filling_load() {
    showxiaoti(0, first());
}

function showxiaoti(index, firstIndex) {
    var all = blanks();
    for (var i = 0; i < all.length; i++) {
        all[i].className = i == parseInt(index, 10) ? "input_text_filling current" : "input_text_filling";
    }
    if (all[index]) { all[index].focus(); }
}

function Text_Filling_setre() {
    var all = blanks();
    var answers = [];
    for (var i = 0; i < all.length; i++) {
        answers.push(all[i].value);
    }
    jsToAndroid.returnanswers(answers);
}

/* answers: the saved answers, in blank order */
function restoreanswer(answers) {
    var all = blanks();
    for (var i = 0; i < all.length && i < answers.length; i++) {
        all[i].value = answers[i] == "-1" ? "" : answers[i];
    }
}

/* marks: "0" right, "1" wrong, per blank */
function Text_Filling_issubmited(marks, keys) {
    var all = blanks();
    for (var i = 0; i < all.length && i < marks.length; i++) {
        all[i].className = "input_text_filling " + (marks[i] == "0" ? "right" : "wrong");
        all[i].disabled = true;
    }
}

function Text_Filling_isanswered(answers) {
    restoreanswer(answers);
}

function mainidea(show) {
    document.getElementById("div_parse").style.display = show ? "none" : "block";
}
