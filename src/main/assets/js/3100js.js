/* 3100 grammar fill-in page: one input per blank; answers go back as the typed words. */
var current = 0;

function blanks() {
    return document.getElementsByClassName("blank");
}

function load(mode) {
    var all = blanks();
    var numbers = document.getElementsByClassName("blank_no");
    for (var i = 0; i < all.length; i++) {
        /* setDone takes the blank's number in the paper, as its label "(n)" shows */
        all[i].onchange = (function (n) {
            return function () { if (window.jsToAndroid && jsToAndroid.setDone) { jsToAndroid.setDone(n); } };
        })(parseInt(numbers[i].innerText.replace(/[()]/g, ""), 10));
    }
    showxiaoti(current);
}

function showxiaoti(index) {
    current = index;
    var all = blanks();
    if (all[index]) { all[index].focus(); }
}

function switchover_question(index) {
    current = index;
    if (window.jsToAndroid && jsToAndroid.timuChange) { jsToAndroid.timuChange(index); }
}

function get_user_answer() {
    var answers = [];
    var all = blanks();
    for (var i = 0; i < all.length; i++) {
        answers.push(all[i].value.replace(/^\s+|\s+$/g, "") === "" ? "##SFFS##" : all[i].value);
    }
    jsToAndroid.getUserAnswer(answers, String(all.length));
}

/* list = [flags, inputs, options] */
function restoreanswer(list) {
    var inputs = list[1];
    var all = blanks();
    for (var i = 0; i < all.length && i < inputs.length; i++) {
        all[i].value = inputs[i] == "##SFFS##" ? "" : inputs[i];
    }
}

function mark(i, correct, input, option) {
    var all = blanks();
    if (!all[i]) { return; }
    all[i].value = input == "##SFFS##" ? "" : input;
    all[i].className = "blank " + (correct ? "right" : "wrong");
    all[i].readOnly = true;
    if (!correct && document.getElementById("trueShow").getAttribute("name") == "1") {
        var key = document.createElement("span");
        key.className = "key";
        key.innerHTML = option;
        all[i].parentNode.insertBefore(key, all[i].nextSibling);
    }
}

/* isCorrects are "true" / "false" */
function showresults(isCorrects, inputs, options) {
    for (var i = 0; i < options.length; i++) {
        mark(i, isCorrects[i] == "true", inputs[i], options[i]);
    }
}

function showresult(flag, input, option, i) {
    mark(i, String(flag) == "0", String(input), String(option));
}
