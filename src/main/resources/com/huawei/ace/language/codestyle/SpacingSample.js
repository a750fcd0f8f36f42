import router from '@system.router';
import {a, b as c} from './util.js';

export {a, c};

async function* generate(start, ...rest) {
    yield* rest;
}

class Counter extends Base {
    static count = 0;

    constructor(value) {
        super(value);
    }

    *values() {
        yield this.value;
    }

    async load() {
        await router.push({uri: 'pages/index'});
    }
}

function compute(x, y) {
    var sum = x + y, product = x * y % 3;
    let shifted = x << 2 | y >> 1 & 255;
    const flag = !(x === y) && (x != y || x >= y);
    let list = [sum, product, ...rest];
    let text = `sum: ${sum}`;
    let value = flag ? typeof x : void 0;
    let arrow = async (a) => a - 1;
    let call = (function () {
        return -x;
    })();
    x++;
    --y;
    switch (x) {
        case 1:
            break;
        default:
            y = 0;
    }
    try {
        throw new Error('failed');
    } catch (e) {
        console.log(e);
    } finally {
        x = 0;
    }
    while (x < y) {
        x++;
    }
    do {
        y--;
    } while (y > 0);
    for (let key in list) {
        delete list[key];
    }
    return list[0] instanceof Object;
}
