// Injected into the translate page by TranslateFragment once it has loaded.
function hiddenHeader() {
    var header = document.querySelector('header');
    if (header) {
        header.style.display = 'none';
    }
}

function translateWord(text) {
    var source = document.querySelector('textarea');
    if (source) {
        source.value = text;
        source.dispatchEvent(new Event('input', {bubbles: true}));
    }
}

// The word and its translation, handed to the app (TranslateFragment.addNote) for a note.
function getAdditional() {
    var source = document.querySelector('textarea');
    var result = document.querySelector('[data-result-index], .result-container');
    if (window.ScriptInterface && window.ScriptInterface.addNote && source && result) {
        window.ScriptInterface.addNote(source.value, result.innerText);
    }
}
