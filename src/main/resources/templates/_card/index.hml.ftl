<div class="container">
    <text class="title">${cardName}</text>
</div>
