export default {
    data: {
        title: 'Hello',
        items: [1, 2, 3]
    },
    onInit() {
        for (let i = 0; i < this.items.length; i++) {
            if (this.items[i] > 1) {
                this.title += i;
            }
        }
    }
}
