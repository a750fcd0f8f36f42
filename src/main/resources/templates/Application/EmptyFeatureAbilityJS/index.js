export default {
    data: {
    }
};
