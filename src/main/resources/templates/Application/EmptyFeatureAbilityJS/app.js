export default {
    onCreate() {
    },
    onDestroy() {
    }
};
