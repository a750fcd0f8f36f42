import router from '@system.router';
import prompt from '@system.prompt';
class Page {
    title = '';
    constructor() {
        this.title = 'Index';
    }
    show() {
        prompt.showToast({message: this.title});
    }
}
function go(uri) {
    router.push({uri: uri});
}
function back() {
    router.back();
}
